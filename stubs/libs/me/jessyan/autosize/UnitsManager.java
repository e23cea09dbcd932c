// Stand-in for AndroidAutoSize (not served by the registry): only the members this app calls.
package me.jessyan.autosize;

import me.jessyan.autosize.unit.Subunits;

/** Which units AutoSizeCompat adapts: dp (density) and sp (scaledDensity). */
public class UnitsManager {
    private boolean supportDP = true;
    private boolean supportSP = true;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    /** Only NONE exists here, so there is no pt/in/mm adaptation to switch on. */
    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        return this;
    }

    boolean isSupportDP() {
        return supportDP;
    }

    boolean isSupportSP() {
        return supportSP;
    }
}
