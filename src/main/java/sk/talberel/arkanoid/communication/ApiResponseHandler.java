package sk.talberel.arkanoid.communication;

import android.util.Log;

import org.json.JSONObject;

import sk.talberel.arkanoid.R;

/**
 * Takes the server's answer on the main thread. requestSuccess does nothing unless overridden; a
 * failure shows an Alert of the handler's type (Dialog by default) saying the connection failed.
 */
public class ApiResponseHandler {
    private final Alert.AlertType alertType;

    public ApiResponseHandler() {
        this(Alert.AlertType.Dialog);
    }

    public ApiResponseHandler(Alert.AlertType alertType) {
        this.alertType = alertType;
    }

    public void requestSuccess(String url, String responseString, JSONObject responseObject) {
    }

    public void requestFailure(String url, Throwable error) {
        Log.e("ApiClient", url, error);
        new Alert()
                .setType(alertType)
                .setTitle(R.string.app_name)
                .setMessage(R.string.connection_failed)
                .Show();
    }
}
