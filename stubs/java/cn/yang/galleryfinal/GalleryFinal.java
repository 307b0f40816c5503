// Stand-in for the GalleryFinal fork (cn.yang): opens the gallery picker. The picker needs GalleryFinal's core set-up, which this app
// never performs, so a request is answered with a failure, as the library does without set-up (not
// the real library).
package cn.yang.galleryfinal;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderFailure(int requestCode, String errorMsg);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        if (callback != null) {
            callback.onHanlderFailure(requestCode, "GalleryFinal has not been initialised");
        }
    }
}
