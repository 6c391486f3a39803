package com.soldario.aiCharts.Base;

import android.util.FloatMath;

/**
 * The Class ChartRotation.
 */
final class ChartRotation {

	/** The Constant TO_RADIANS. */
	public final static float TO_RADIANS = (float) (Math.PI / 180.0f);

	/** The Constant NONE. */
	public final static ChartRotation NONE = new ChartRotation(0);

	/** The Constant LEFT. */
	public final static ChartRotation LEFT = new ChartRotation(-90);

	/** The Constant RIGHT. */
	public final static ChartRotation RIGHT = new ChartRotation(90);

	/** The angle. */
	public float angle = 0.0f;

	/** The cos. */
	public float cos = 0.0f;

	/** The sin. */
	public float sin = 0.0f;

	/**
	 * Instantiates a new chart rotation.
	 * 
	 * @param angle
	 *            the angle
	 */
	public ChartRotation(float angle) {
		// Precomputes cos and sin once, so that rotating many points needs no repeated
		// trigonometry.
		update(angle);
	}

	/**
	 * Updates rotations members.
	 * 
	 * @param angle
	 *            the angle
	 */
	public void update(final float angle) {
		this.angle = angle;
		// The angle is in degrees. For example, 90 gives cos≈0 and sin=1, with a small float
		// rounding error in cos.
		this.cos = FloatMath.cos(angle * TO_RADIANS);
		this.sin = FloatMath.sin(angle * TO_RADIANS);
	}
}
