// Stand-in for OpenCC4Android: the conversions the app asks for (simplified, traditional, and the
// Taiwan and Hong Kong forms) (not the real library).
package com.zqc.opencc.android.lib;

public enum ConversionType {
    HK2S, S2HK, S2TW, T2HK, T2TW, TW2S
}
