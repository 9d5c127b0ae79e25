/*
 * Rotates a 2D point about a center by an angle in degrees, computing each output coordinate
 * separately with degree-based sine and cosine helpers.
 */
package com.zendaren.themecam.android.math;

public class RotationManager {

	// Rotates the point (x, y) around (centerX, centerY) by angle degrees
	public float getRotatedPointY(float x, float y, float centerX, float centerY, float angle) {
		return (float) (centerY + ((x - centerX)*sin(angle) + (y - centerY)*cos(angle)));

	}

	/**
	 * Example: rotating (1, 0) about (0, 0) by 90 gives x = 0 + 1*0 - 0*1 = 0, while
	 * getRotatedPointY gives 0 + 1*1 + 0*0 = 1.
	 */
	public float getRotatedPointX(float x, float y, float centerX, float centerY, float angle) {
		return (float) (centerX + ((x - centerX)*cos(angle) - (y - centerY)*sin(angle)));
	}
	
	private double sin(double degrees) {
		double rad = Math.toRadians(degrees);
		return Math.sin(rad);
	}
	
	private double cos(double degrees) {
		double rad = Math.toRadians(degrees);
		return Math.cos(rad);
	}

}
