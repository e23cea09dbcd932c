// Stand-in for AndroidAutoSize (not served by the registry): only the members this app calls.
package me.jessyan.autosize.unit;

/** Secondary units (pt, in, mm) to adapt as well; the app uses none. */
public enum Subunits {
    NONE
}
