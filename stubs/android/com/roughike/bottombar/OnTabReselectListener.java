/* Stand-in for com.roughike.bottombar's listener (not served): see BottomBar. */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
