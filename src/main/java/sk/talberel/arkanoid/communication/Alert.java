/*
 * Builds a dialog through chained setters that each return the same Alert, then shows it on the
 * activity held in the static activity field. That field is shared by every Alert and written only
 * by ACTIVITY_TRACKER: a created or resumed activity becomes current, and destroying that same
 * activity clears it. Until the tracker has seen an activity, Show returns without a dialog. Each
 * enabled button passes its click to the optional ButtonListener.
 */
package sk.talberel.arkanoid.communication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;

import sk.talberel.arkanoid.R;
import sk.talberel.arkanoid.helpers.Helper;

/**
 * A dialog put up on the activity in front, which ACTIVITY_TRACKER follows once AndroidApp
 * registers it. By default it has just the button that closes it. Type None, or no activity in
 * front, shows nothing.
 */
public class Alert {

    public enum AlertType {
        None, Dialog
    }

    public interface ButtonListener {
        void onYes();

        void onNo();

        void onClose();
    }

    /**
     * Last activity created or resumed; null before any, or after the current one is destroyed.
     */
    private static Activity activity;

    public static final Application.ActivityLifecycleCallbacks ACTIVITY_TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            activity = created;
        }

        @Override
        public void onActivityStarted(Activity started) {
        }

        @Override
        public void onActivityResumed(Activity resumed) {
            activity = resumed;
        }

        @Override
        public void onActivityPaused(Activity paused) {
        }

        @Override
        public void onActivityStopped(Activity stopped) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
            // Only the current activity clears the field, so destroying an older activity lower in
            // the back stack leaves the front one in place.
            if (activity == destroyed) {
                activity = null;
            }
        }
    };

    /**
     * Defaults: a Dialog with title and message unset and only the close button, labelled with the
     * ok string.
     */
    private AlertType type = AlertType.Dialog;
    private String title;
    private String message;
    private boolean close = true;
    private boolean yes = false;
    private boolean no = false;
    private int yesText = R.string.yes;
    private int noText = R.string.no;
    private ButtonListener listener;

    public Alert setType(AlertType type) {
        this.type = type;
        return this;
    }

    public Alert setTitle(int title) {
        return setTitle(Helper.getString(title));
    }

    public Alert setTitle(String title) {
        this.title = title;
        return this;
    }

    public Alert setMessage(int message) {
        return setMessage(Helper.getString(message));
    }

    public Alert setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Which buttons show: the one that closes the alert, Yes and No.
     */
    public Alert enableBtns(boolean close, boolean yes, boolean no) {
        this.close = close;
        this.yes = yes;
        this.no = no;
        return this;
    }

    public Alert setYesText(int yesText) {
        this.yesText = yesText;
        return this;
    }

    public Alert setNoText(int noText) {
        this.noText = noText;
        return this;
    }

    public Alert setButtonListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public void Show() {
        // A finishing activity counts as absent too, so no dialog is put on a screen that is
        // closing.
        if (type == AlertType.None || activity == null || activity.isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
        // Close takes the neutral slot with the fixed ok label; Yes and No take the positive and
        // negative slots with their configurable labels. With all three disabled the dialog has no
        // buttons. A null listener leaves each button closing the dialog with no callback.
        if (close) {
            builder.setNeutralButton(R.string.ok, (dialog, which) -> {
                if (listener != null) listener.onClose();
            });
        }
        if (yes) {
            builder.setPositiveButton(yesText, (dialog, which) -> {
                if (listener != null) listener.onYes();
            });
        }
        if (no) {
            builder.setNegativeButton(noText, (dialog, which) -> {
                if (listener != null) listener.onNo();
            });
        }
        builder.show();
    }
}
