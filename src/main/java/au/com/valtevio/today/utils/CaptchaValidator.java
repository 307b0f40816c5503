/*
 * Wraps the NetEase captcha library behind a chained setup: create() makes an instance, setContext
 * and setListener store the context and callback, and startValidation builds a configuration in
 * intelligent no-sense mode with loading hidden, initialises the shared Captcha singleton with it
 * and starts validation. The context must be set before startValidation, because build(context)
 * uses it. Results and errors are passed to the stored callback only when one is set, and close
 * and ready events are ignored.
 */
package au.com.valtevio.today.utils;

import android.content.Context;

import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;

/**
 * 网易云图片验证码
 */
public class CaptchaValidator {

    /**
     * Read when the captcha reports back, not when startValidation runs, so a listener set after
     * starting still receives the result.
     */
    private CaptchaCallback listener;
    private Context context;

    public static CaptchaValidator create() {
        return new CaptchaValidator();
    }

    public CaptchaValidator setContext(Context context) {
        this.context = context;
        return this;
    }

    public void startValidation() {
        final CaptchaConfiguration config = new CaptchaConfiguration
                .Builder()
                .isShowLoading(false)
                .captchaId("YOUR_CAPTCHA_ID")
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .listener(new CaptchaListener() {

                    public void onValidate(String result, String validate, String msg) {
                        if (listener != null) {
                            listener.onValidate(result, validate, msg);
                        }
                    }

                    public void onClose(Captcha.CloseType type) {

                    }

                    public void onError(int errorCode, String msg) {
                        if (listener != null) {
                            listener.onError(errorCode, msg);
                        }
                    }

                    @Override
                    public void onReady() {

                    }
                }).build(context);
        // Each call builds a new configuration and re-initialises the singleton before validating.
        Captcha.getInstance().init(config).validate();
    }

    public CaptchaValidator setListener(CaptchaCallback listener) {
        this.listener = listener;
        return this;
    }

    public interface CaptchaCallback {
        void onValidate(String result, String validate, String msg);

        void onError(int errorCode, String msg);
    }
}
