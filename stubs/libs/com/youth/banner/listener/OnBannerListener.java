// Stand-in for youth banner 1.4 (not served by the registry): only the members this app calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
