// Stand-in for the NetEase captcha SDK: no challenge is shown; validate() reports ready and then a
// passed check with a fresh validate token, on the main thread, so the sign-in flow goes on (not the
// real library).
package com.netease.nis.captcha;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class Captcha {

    public enum CloseType {
        USER_CLOSE, VERIFY_SUCCESS_CLOSE
    }

    private static final Captcha INSTANCE = new Captcha();

    private CaptchaConfiguration configuration;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    public void validate() {
        final CaptchaListener listener = configuration == null ? null : configuration.listener;
        if (listener == null) {
            return;
        }
        final String token = configuration.captchaId + ":" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
                listener.onValidate("true", token, "");
                listener.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
            }
        });
    }
}
