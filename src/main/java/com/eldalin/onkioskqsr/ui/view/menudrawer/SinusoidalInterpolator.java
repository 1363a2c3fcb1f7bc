/*
 * Eases animation progress slowly at both ends: 0 maps to 0, 0.5 to 0.5, and 1 to 1.
 */
package com.eldalin.onkioskqsr.ui.view.menudrawer;

import android.view.animation.Interpolator;

/**
 * Sinusoidal interpolation: y = 0.5 * sin(pi * x - pi / 2) + 0.5
 * 
 */
class SinusoidalInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float x) {
		return (float) ((Math.sin((x * Math.PI) - (Math.PI / 2.0)) * 0.5) + 0.5);
	}
}
