// Stand-in for AndroidAutoSize (not served by the registry): only the members this app calls.
package me.jessyan.autosize.internal;

/** A screen with its own design size; the app's activities apply it through AutoSizeCompat. */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
