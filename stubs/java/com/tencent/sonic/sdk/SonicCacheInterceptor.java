// Stand-in for VasSonic: supplies a session's cached page; when it has none it asks the next interceptor (not
// the real library).
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor next;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        this.next = next;
    }

    public abstract String getCacheData(SonicSession session);

    String getCacheDataInChain(SonicSession session) {
        String data = getCacheData(session);
        return data != null || next == null ? data : next.getCacheDataInChain(session);
    }
}
