/*
 * Application class that, at process start, picks the density index used with DensityTables and
 * hands the application context to AuthManager.
 */
package ru.quatavia;

import android.app.Application;
import android.util.DisplayMetrics;

import ru.quatavia.settings.AuthManager;

public class MoscowFMApplication extends Application {

	/**
	 * Starts at 1 (scale 1.0) and keeps that value when the display density matches none of the
	 * table scales.
	 */
	public static int densityIndex = 1;

	/**
	 * Returns the display density when it lies within 0.0001 of a table scale, and 1 otherwise or
	 * on any exception. For example, density 3.0 gives 1, so setDensityIndex picks index 1.
	 */
	private float getDensityScale() {
		try {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			float density = dm.density;
			boolean supported = false;
			for (int i = 0; i < DensityTables.DENSITY_SCALES.length; i++) {
				if (Math.abs(DensityTables.DENSITY_SCALES[i] - density) < 0.0001) {
					supported = true;
					break;
				}
			}
			if (supported) {
				return density;
			} else {
				return 1;
			}
		} catch (Exception e) {
			return 1;
		}
	}

	private void setDensityIndex(float scale) {
		for (int i = 0; i < DensityTables.DENSITY_SCALES.length; i++) {
			if (Math.abs(DensityTables.DENSITY_SCALES[i] - scale) < 0.0001) {
				densityIndex = i;
				break;
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();

		setDensityIndex(getDensityScale());
		AuthManager.setContext(this);
	}
}
