/*
 * Computes a back-style ease-out value: with p = time / duration − 1, it returns begin +
 * change·(p²·((tension + 1)·p + tension) + 1). The value overshoots begin + change just before
 * time = duration and lands on it exactly when p = 0.
 */
package app.easing.back;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutBack extends BaseEasingMethod {
    private float tension = 1.70158f;

    public EaseOutBack(float fromValue) {
        super(fromValue);
    }

    public EaseOutBack(float fromValue, float tension) {
        this(fromValue);
        this.tension = tension;
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float postFix = (time /= duration) - 1;
        return begin + change * (postFix * postFix * ((tension + 1) * postFix + tension) + 1);
    }
}
