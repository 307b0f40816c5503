/*
 * Computes a back-style ease-in value: with p = time / duration, it returns begin + change·p²·((1 +
 * tension)·p − tension), which dips below begin first and reaches begin + change at p = 1.
 */
package app.easing.back;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInBack extends BaseEasingMethod {
    private float tension = 1.70158f;

    public EaseInBack(float fromValue) {
        super(fromValue);
    }

    public EaseInBack(float fromValue, float tension) {
        this(fromValue);
        this.tension = tension;
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float postFix = time / duration;
        return change * postFix * postFix * ((1 + tension) * postFix - tension) + begin;
    }
}
