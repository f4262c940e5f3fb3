package com.mopub.common;

/**
 * Stand-in for the MoPub SDK (not served here): the set-up that initializeSdk takes.
 */
public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
