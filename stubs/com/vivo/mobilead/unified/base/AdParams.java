// Stand-in for the vivo ad SDK (not served by any registry): request parameters for one ad position.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String positionId;
    private final int videoPolicy;
    private final int refreshIntervalSeconds;
    private final int fetchTimeout;
    private final int splashOrientation;
    private final int nativeExpressWidth;

    private AdParams(Builder builder) {
        this.positionId = builder.positionId;
        this.videoPolicy = builder.videoPolicy;
        this.refreshIntervalSeconds = builder.refreshIntervalSeconds;
        this.fetchTimeout = builder.fetchTimeout;
        this.splashOrientation = builder.splashOrientation;
        this.nativeExpressWidth = builder.nativeExpressWidth;
    }

    public String getPositionId() {
        return positionId;
    }

    public static class Builder {
        private final String positionId;
        private int videoPolicy;
        private int refreshIntervalSeconds;
        private int fetchTimeout;
        private int splashOrientation;
        private int nativeExpressWidth;

        public Builder(String posId) {
            this.positionId = posId;
        }

        public Builder setVideoPolicy(int videoPolicy) {
            this.videoPolicy = videoPolicy;
            return this;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            this.refreshIntervalSeconds = seconds;
            return this;
        }

        public Builder setFetchTimeout(int fetchTimeout) {
            this.fetchTimeout = fetchTimeout;
            return this;
        }

        public Builder setSplashOrientation(int orientation) {
            this.splashOrientation = orientation;
            return this;
        }

        public Builder setNativeExpressWidth(int width) {
            this.nativeExpressWidth = width;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
