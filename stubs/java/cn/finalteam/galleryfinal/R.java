// Stand-in for GalleryFinal's generated R class (the library is not served; not the real library).
// Holds only the ids that gallery/holder/MediaViewHolder looks up; they are the app's own ids, so
// the holder finds its views in the app's media item layout.
package cn.finalteam.galleryfinal;

public final class R {
    public static final class id {
        public static final int iv_thumb = au.com.valtevio.today.R.id.iv_thumb;
        public static final int cb_media = au.com.valtevio.today.R.id.cb_media;
        public static final int tv_video_duration = au.com.valtevio.today.R.id.tv_video_duration;
        public static final int iv_video_flag = au.com.valtevio.today.R.id.iv_video_flag;
    }
}
