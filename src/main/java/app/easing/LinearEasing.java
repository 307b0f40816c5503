/*
 * Linear easing with no acceleration: for example start 0, change 100, time 250 of 1000 gives 25.
 */
package app.easing;

public class LinearEasing extends com.daimajia.easing.BaseEasingMethod {
    public LinearEasing(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float start, float change, float duration) {
        return change * time / duration + start;
    }
}
