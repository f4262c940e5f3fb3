/*
 * Callback with no arguments or result that AndroidApp runs after an interstitial closes or a
 * reward is earned.
 */
package sk.talberel.arkanoid.helpers;

public interface Action {
    public void run();
}
