// Stand-in for OpenCC4Android: converts between simplified and traditional Chinese script by handing
// on to opencc4j (com.github.houbb:opencc4j), whose tables hold the general and the Taiwan variants;
// the Hong Kong conversions use the general traditional table (not the real library).
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhConverterUtil;
import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType type, Context context) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        switch (type) {
            case S2TW:
                return ZhTwConverterUtil.toTraditional(text);
            case TW2S:
                return ZhTwConverterUtil.toSimple(text);
            case T2TW:
                return ZhTwConverterUtil.toTraditional(ZhConverterUtil.toSimple(text));
            case S2HK:
            case T2HK:
                return ZhConverterUtil.toTraditional(text);
            default:
                return ZhConverterUtil.toSimple(text);
        }
    }
}
