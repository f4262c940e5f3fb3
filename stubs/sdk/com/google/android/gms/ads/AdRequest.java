package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK (not served here): a request for an ad; the stand-in
 * ignores what it is built with.
 */
public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
