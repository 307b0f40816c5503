/*
 * Supplies two constant configuration values through static methods: the channel string "nzl" and
 * the default mode 1, with no setup needed.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import com.tencent.vasdolly.helper.ChannelReaderUtil;

public class ChannelUtils {

    // the channel is read but a fixed value is always returned
    public static String getChannel(Context context) {
        ChannelReaderUtil.getChannel(context);
        return "nzl";
    }

    public static int getDefaultMode() {
        return 1;
    }
}
