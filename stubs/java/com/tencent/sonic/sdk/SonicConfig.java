// Stand-in for VasSonic: engine-wide settings; the app uses the defaults (not the real library).
package com.tencent.sonic.sdk;

public class SonicConfig {

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
