// Stand-in for the GalleryFinal fork (cn.yang): the picker's options (not the real library).
package cn.yang.galleryfinal;

public class FunctionConfig {

    boolean enableCamera;
    boolean enableCrop;
    boolean enableEdit;
    boolean enablePreview;
    boolean cropSquare;
    boolean forceCrop;

    public static class Builder {
        private final FunctionConfig config = new FunctionConfig();

        public Builder setCropSquare(boolean on) {
            config.cropSquare = on;
            return this;
        }

        public Builder setEnableCamera(boolean on) {
            config.enableCamera = on;
            return this;
        }

        public Builder setEnableCrop(boolean on) {
            config.enableCrop = on;
            return this;
        }

        public Builder setEnableEdit(boolean on) {
            config.enableEdit = on;
            return this;
        }

        public Builder setEnablePreview(boolean on) {
            config.enablePreview = on;
            return this;
        }

        public Builder setForceCrop(boolean on) {
            config.forceCrop = on;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
