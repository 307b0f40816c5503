/*
 * Holds four public string constants named as actions, plus a private log tag.
 */
package au.com.valtevio.today.utils;

public class PushUtils {

    private static final String TAG = "PushUtils";

    public static final String SITE_ACTION = "com.avos.today.sydney.action";
    public static final String COMMENT_ACTION = "com.avos.today.sydney.comment.action";
    public static final String QUANZI_ACTION = "com.avos.today.sydney.quanzi.action";
    public static final String AVOS_DATA_ACTION = "com.avos.avoscloud.Data";
}
