// Stand-in for AndroidAutoSize (not served by the registry): only the members this app calls.
package me.jessyan.autosize.internal;

/** Marks a screen that keeps the device's own density (it is not adapted). */
public interface CancelAdapt {
}
