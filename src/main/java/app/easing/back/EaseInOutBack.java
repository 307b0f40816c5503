/*
 * Computes a back-style ease-in-out value by splitting the duration in half. When t = time /
 * (duration / 2) is below 1, the first half uses t; otherwise the second half uses t − 2 and adds 2. Both
 * halves scale by change / 2 and add begin. At time = duration, t = 2 and postFix = 0, which gives begin
 * + change.
 */
package app.easing.back;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutBack extends BaseEasingMethod {
    private float tension = 1.70158f;

    public EaseInOutBack(float fromValue) {
        super(fromValue);
    }

    public EaseInOutBack(float fromValue, float tension) {
        this(fromValue);
        this.tension = tension;
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        float t;
        // the curve uses the tension scaled by 1.525; the field keeps its value across calls
        float scaled = tension * 1.525f;
        if ((t = time / (duration / 2)) < 1) {
            return begin + change / 2 * (t * t * ((scaled + 1) * t - scaled));
        }
        float postFix = t - 2;
        return begin + change / 2 * (postFix * postFix * ((scaled + 1) * postFix + scaled) + 2);
    }
}
