/*
 * Builds a horizontal strip of clickable tab cells that drives an Android TabHost. addTab appends
 * each TabItem to the tabs list and to the view tree in the same order, so a list index matches
 * child order. Clicking a cell and calling setCurrentTab both move the highlight by flag, then ask
 * the TabHost to switch to the tab with that same tag, so a cell's flag must equal its TabHost
 * tag. curTab is the shared selection state: -1 until a tab is chosen, otherwise an index into
 * tabs that refreshTheme uses to restyle.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.List;

public class TabHostLayout extends LinearLayout {

    private Context         ctx;
    /**
     * Kept in insertion order; curTab indexes into it.
     */
    private List<TabItem>   tabs;

    private TabHost         tabHost;
    /**
     * -1 means no tab has been selected yet.
     */
    private int             curTab;



    /**
     * A non-static inner class, so its click listener can call the outer setCurrentTab.
     */
    private class TabItem extends LinearLayout {

        public ImageView    tabImageView;
        public TextView     tabTextView;
        public String       tabFlag;


        public TabItem(Context context, String tabFlag, String tabText, Drawable tabIcon) {
            super(context);

            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);

            // Fills the parent with weight 1, so the cells split the row's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
            setLayoutParams(lp);

            this.tabFlag = tabFlag;

            if(tabIcon != null) {
                tabImageView = new ImageView(context);
                tabImageView.setImageDrawable(tabIcon);
                tabImageView.setPadding(0, Theme.margin, 0, 0);
                addView(tabImageView);
            }

            if(tabText != null && tabText.length() > 0) {
                tabTextView = new TextView(context);
                tabTextView.setText(tabText);
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setPadding(0, 0, 0, Theme.margin);
                addView(tabTextView);
            }

            // Every cell starts in the inactive style; the outer class activates one later.
            setActive(false);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentTab(((TabItem)view).tabFlag);
                }
            });
        }

        /**
         * Sets the full style on each call, including text size and padding, so refreshTheme can
         * reapply it from current Theme values. The inactive background comes from
         * Theme.getDarkColor with Theme.colorBgTitle and 48.
         */
        public void setActive(boolean active) {
            if(active) {
                setBackgroundColor(Theme.colorBgActive);
                if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorActive);
                }
            } else {
                setBackgroundColor(Theme.getDarkColor(Theme.colorBgTitle, 48));
                if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorTitle);
                }
            }
        }
    }


    public TabHostLayout(Context context, TabHost tabHost) {
        super(context);

        this.tabHost = tabHost;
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
     * A null flag returns before anything changes. Otherwise the old cell is deactivated first,
     * then the first cell whose flag equals the argument becomes active and curTab moves to it.
     * Each cell's flag must be non-null because equals is called on it. With duplicate flags, only
     * the first match is picked. The TabHost call runs whether or not a match was found.
     */
    public void setCurrentTab(String tabFlag) {
        if(tabFlag == null) return;

        if(curTab >= 0)
            tabs.get(curTab).setActive(false);

        for(int i=0; i < tabs.size(); i++) {
            if(tabs.get(i).tabFlag.equals(tabFlag)) {
                curTab = i;
                tabs.get(curTab).setActive(true);
                break;
            }
        }

        // 同步
        tabHost.setCurrentTabByTag(tabFlag);
    }

    /**
     * Only the cell at curTab gets the active style. With curTab at -1, every cell is inactive.
     */
    public void refreshTheme() {
        for(int i=0; i < tabs.size(); i++) {
            tabs.get(i).setActive(i == curTab);
        }
    }


    private void init() {
        setOrientation(HORIZONTAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);

        tabs = new ArrayList<TabItem>();
    }

}
