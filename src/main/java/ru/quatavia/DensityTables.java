/*
 * Parallel tables indexed by the density index: row i of ICON_SIZES and LOGO_SIZES belongs to
 * DENSITY_SCALES[i], so index 2 is scale 1.5.
 */
package ru.quatavia;

public interface DensityTables {
	public static int[][] ICON_SIZES = { { 24, 48 }, { 32, 64 }, { 48, 96 },
			{ 64, 128 } };

	public static int[][] LOGO_SIZES = { { 60, 75 }, { 75, 75 }, { 115, 115 },
			{ 164, 165 } };

	public static float[] DENSITY_SCALES = { 0.75f, 1f, 1.5f, 2f };
}
