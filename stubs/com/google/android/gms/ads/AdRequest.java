package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request (the real SDK is not served here). It carries nothing:
 * no ad server exists, so every load answers "no fill".
 */
public class AdRequest {

    /** Builder of a request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
