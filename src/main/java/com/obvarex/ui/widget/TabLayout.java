/*
 * Builds a horizontal row of equal-width tab cells that reports selection changes to an
 * AdapterView.OnItemClickListener. addTab appends cells in order, so a cell's list index is also
 * the position the listener receives. Clicks and setCurrentTab share the same flag lookup. curTab
 * is -1 until the first selection, and refreshTheme restyles every cell from it.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {

    private Context         ctx;
    private List<TabItem>   tabs;

    /**
     * May be null, in which case selection changes are not reported.
     */
    private AdapterView.OnItemClickListener listener;
    /**
     * -1 until a tab is selected; otherwise an index into tabs.
     */
    private int             curTab;

    /**
     * 标签项
     */
    private class TabItem extends LinearLayout {

        public ImageView    tabImageView;
        public TextView     tabTextView;
        public String       tabFlag;


        public TabItem(Context context, String tabFlag, String tabText, Drawable tabIcon) {
            super(context);

            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);

            // Zero width with weight 1 gives each cell an equal share of the row's width, whatever
            // its content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            setLayoutParams(lp);

            this.tabFlag = tabFlag;

            if(tabIcon != null) {
                tabImageView = new ImageView(context);
                tabImageView.setImageDrawable(tabIcon);
                addView(tabImageView);
            }

            if(tabText != null && tabText.length() > 0) {
                tabTextView = new TextView(context);
                tabTextView.setText(tabText);
                tabTextView.setGravity(Gravity.CENTER);
                addView(tabTextView);
            }

            // Cells start inactive; setCurrentTab activates one.
            setActive(false);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentTab(((TabItem)view).tabFlag);
                }
            });
        }

        /**
         * Image top padding is reset on every call. The inactive background uses
         * Theme.getDarkColor with Theme.colorBgTitle and 32, not the 48 used in TabHostLayout.
         */
        public void setActive(boolean active) {
            if(tabImageView != null)
                tabImageView.setPadding(0, Theme.margin, 0, 0);

            if(active) {
                setBackgroundColor(Theme.colorBgActive);
                if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorActive);
                }
            } else {
                setBackgroundColor(Theme.getDarkColor(Theme.colorBgTitle, 32));
                if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorTitle);
                }
            }
        }
    }


    public TabLayout(Context context, AdapterView.OnItemClickListener listener) {
        super(context);

        this.listener = listener;
        ctx = context;
        curTab = -1;

        init();
    }


    public void addTab(String tabFlag, String tabText, Drawable tabIcon) {
        TabItem tabItem = new TabItem(ctx, tabFlag, tabText, tabIcon);
        tabs.add(tabItem);
        addView(tabItem);
    }

    /**
     * Example: with tabs "a" and "b" and curTab 0, setCurrentTab("b") deactivates cell 0,
     * activates cell 1, and sees oldTab 0 differ from 1, so the listener gets position 1.
     * Selecting "b" again restyles it but fires nothing. An unknown flag leaves curTab unchanged,
     * so no callback fires.
     */
    public void setCurrentTab(String tabFlag) {
        if(tabFlag == null) return;

        int oldTab = curTab;

        if(oldTab >= 0)
            tabs.get(oldTab).setActive(false);

        for(int i=0; i < tabs.size(); i++) {
            if(tabs.get(i).tabFlag.equals(tabFlag)) {
                curTab = i;
                tabs.get(curTab).setActive(true);
                break;
            }
        }

        // 变化了，回调刷新
        if(oldTab != curTab && listener != null)
            listener.onItemClick(null, null, curTab, 0);
    }

    public void refreshTheme() {
        for(int i=0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == curTab);
        }
    }


    /**
     * No layout params are set here, so the parent's defaults apply.
     */
    private void init() {
        setOrientation(HORIZONTAL);

        tabs = new ArrayList<TabItem>();

        // The list is still empty at this point, so this restyles nothing.
        refreshTheme();
    }

}
