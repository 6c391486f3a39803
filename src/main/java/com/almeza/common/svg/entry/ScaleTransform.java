package com.almeza.common.svg.entry;

/**
 * Scale and translation put into the map matrix, kept so touches can be mapped back to map units.
 */
public class ScaleTransform {

	private final float mScale;
	private final float mDx;
	private final float mDy;

	public ScaleTransform(float scale, float dx, float dy) {
		this.mScale = scale;
		this.mDx = dx;
		this.mDy = dy;
	}

	public float getScale() {
		return mScale;
	}

	public float getDx() {
		return mDx;
	}

	public float getDy() {
		return mDy;
	}
}
