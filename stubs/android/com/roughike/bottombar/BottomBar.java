/*
 * Stand-in for com.roughike.bottombar's BottomBar, which is not served: a row whose child views are
 * the tabs, with only what StyledMainActivity calls. Setting the select listener selects the first
 * tab; a tap on another tab selects it, a tap on the selected one reselects it.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener {

    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;
    private int selectedTabId = View.NO_ID;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        selectTab(getChildAt(0));
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    @Override
    public void onClick(View tab) {
        if (tab.getId() != selectedTabId) {
            selectTab(tab);
        } else if (onTabReselectListener != null) {
            onTabReselectListener.onTabReSelected(selectedTabId);
        }
    }

    private void selectTab(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        selectedTabId = tab.getId();
        onTabSelectListener.onTabSelected(selectedTabId);
    }
}
