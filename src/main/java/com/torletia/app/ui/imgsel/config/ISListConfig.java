package com.torletia.app.ui.imgsel.config;

/**
 * The ISNav naming of ImageSelectConfig: same fields, chained builder methods.
 */
public class ISListConfig extends ImageSelectConfig {

    public ISListConfig(ConfigBuilder b) {
        super(b);
    }

    public static class Builder extends ConfigBuilder {
        public Builder multiSelect(boolean v) { setMultiSelect(v); return this; }
        public Builder btnText(String v) { setConfirmText(v); return this; }
        public Builder statusBarColor(int v) { statusBarColor = v; return this; }
        public Builder backResId(int v) { setBackIcon(v); return this; }
        public Builder title(String v) { setTitle(v); return this; }
        public Builder titleColor(int v) { setTitleTextColor(v); return this; }
        public Builder titleBgColor(int v) { setTitleBarColor(v); return this; }
        public Builder allImagesText(String v) { setFolderName(v); return this; }
        public Builder needCrop(boolean v) { setCrop(v); return this; }
        public Builder cropSize(int aX, int aY, int oX, int oY) { setCropSize(aX, aY, oX, oY); return this; }
        public Builder needCamera(boolean v) { setShowCamera(v); return this; }
        public Builder maxNum(int v) { setMaxCount(v); return this; }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
