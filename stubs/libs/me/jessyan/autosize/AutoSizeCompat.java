// Stand-in for AndroidAutoSize (not served by the registry): only the members this app calls.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Rewrites a Resources' DisplayMetrics so that the screen's width (or height) measures the design
 * size in dp; sp keeps the user's font scale.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    /** Adapts to the global design size (AutoSizeConfig). */
    public static void autoConvertDensityOfGlobal(Resources resources) {
        boolean baseOnWidth = AutoSizeConfig.getInstance().isBaseOnWidth();
        autoConvertDensity(resources, baseOnWidth ? AutoSizeConfig.DESIGN_WIDTH_IN_DP
                : AutoSizeConfig.DESIGN_HEIGHT_IN_DP, baseOnWidth);
    }

    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        DisplayMetrics system = Resources.getSystem().getDisplayMetrics();
        int screenSize = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        if (sizeInDp <= 0 || screenSize <= 0) {
            return;
        }
        UnitsManager units = AutoSizeConfig.getInstance().getUnitsManager();
        float density = screenSize / sizeInDp;
        if (units.isSupportDP()) {
            metrics.density = density;
            metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        }
        if (units.isSupportSP()) {
            metrics.scaledDensity = density * (system.scaledDensity / system.density);
        }
    }
}
