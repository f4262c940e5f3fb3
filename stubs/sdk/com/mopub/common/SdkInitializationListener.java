package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (not served here): told when the SDK is ready.
 */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
