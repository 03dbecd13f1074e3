/*
 * Maps animation time t to 1 - e^(-t / amplitude) * cos(frequency * t). At t = 0 this gives 0, and
 * as t grows the cosine swings above and below 1 with ever smaller height.
 */
package animation;

import android.view.animation.Interpolator;

/** A damped bounce: swings past the end and settles, amplitude giving the decay and frequency the swings. */
public class BounceInterpolator implements Interpolator {
    private final double amplitude;
    private final double frequency;

    public BounceInterpolator(double amplitude, double frequency) {
        this.amplitude = amplitude;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / amplitude) * Math.cos(frequency * time) + 1);
    }
}
