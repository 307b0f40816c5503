package app.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Called when a share button of a video player is tapped, with the platform to share to.
 */
public interface ShareListener {

  void onShare(SHARE_MEDIA platform);
}
