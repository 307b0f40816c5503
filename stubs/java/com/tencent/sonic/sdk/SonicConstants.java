// Stand-in for VasSonic: result codes of a session connection (not the real library).
package com.tencent.sonic.sdk;

public class SonicConstants {

    public static final int ERROR_CODE_SUCCESS = 0;

    public static final int ERROR_CODE_UNKNOWN = -1;
}
