package com.google.android.gms.ads.formats;

/** Stand-in for Google Mobile Ads' native ad options (see com.google.android.gms.ads.MobileAds); it holds none. */
public final class NativeAdOptions {

    private NativeAdOptions() {
    }

    public static final class Builder {

        /**
         * Ignored here; the stub's ads have no images.
         */
        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
