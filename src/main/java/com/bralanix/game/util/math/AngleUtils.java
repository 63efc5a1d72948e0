package com.bralanix.game.util.math;

public class AngleUtils {
	/**
	 * The constants are 180/π and π/180 in float precision.
	 */
	public final static float toDegrees(float radian) {
		return 57.295776F * radian;
	}

	public final static float toRadians(float degrees) {
		return 0.017453292F * degrees;
	}

	/**
	 * Genereate a random integer between min(incl) and max(excl) values.
	 * 
	 * @param min
	 * @param max
	 *            if smaller than min then two values are swapped
	 * @return random number
	 */
	public static int randomInt(int min, int max) {
		// The result is in [min, max). When min == max it always returns min.
		if (max < min) {
			int temp = max;
			max = min;
			min = temp;
		}
		double random = Math.random();
		return (int) (random * (max - min) + min);
	}
}
