/*
 * Equal only within a strict tolerance: 1.0 and 1.05 with epsilon 0.1 match.
 */
package com.zendaren.themecam.android.utils;

public class MathUtils {
	public boolean equals(float a, float b, float epsilon) {
		return Math.abs(a - b) < epsilon;
	}
}
