/*
 * Builds a horizontal tab bar on a rounded background made from Theme.colorBgMain. The active cell
 * gets its own drawable in Theme.colorBgActive, with corner radii that depend on its position.
 * setCurrentTab looks up the flag first and returns early when the flag is unknown or already
 * current, so the listener fires only on a real change. refreshTheme rebuilds both the bar
 * background and the active-cell background from current Theme values. curTab is -1 until the
 * first selection.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.List;

public class TabMainLayout extends LinearLayout {

    private Context         ctx;
    private List<TabItem>   tabs;

    private AdapterView.OnItemClickListener listener;
    private int             curTab;



    /**
     * Unlike the other tab layouts, this cell does not set its own background when active.
     * setActiveBg must supply it, as setCurrentTab and refreshTheme both do.
     */
    private class TabItem extends LinearLayout {

        public ImageView    tabImageView;
        public TextView     tabTextView;
        public String       tabFlag;


        public TabItem(Context context, String tabFlag, String tabText, Drawable tabIcon) {
            super(context);

            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);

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

            setActive(false);

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setCurrentTab(((TabItem)view).tabFlag);
                }
            });
        }

        /**
         * The active branch leaves the background alone and relies on setActiveBg. The inactive
         * branch resets it to Theme.colorBgTransparent, which replaces any drawable the cell had
         * while active.
         */
        public void setActive(boolean active) {
            if(tabImageView != null)
                tabImageView.setPadding(0, Theme.margin, 0, 0);

            if(active) {
            	if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorActive);
                }           
            } else {
               setBackgroundColor(Theme.colorBgTransparent);
               if(tabTextView != null) {
                    tabTextView.setTextSize(Theme.sizeAid);
                    tabTextView.setPadding(0, 0, 0, Theme.margin);
                    tabTextView.setTextColor(Theme.colorMain);
                }                
            }
        }
    }


    public TabMainLayout(Context context, AdapterView.OnItemClickListener listener) {
        super(context);

        this.listener = listener;
        ctx = context;
        curTab = -1;

        // Theme.radii is passed only as the first two corner arguments, so the other two corners
        // stay square.
        GradientDrawable bgd = Theme.getDrawableByColor(Theme.colorBgMain, false, true, false);
        Theme.setCornerRadii(bgd, Theme.radii, Theme.radii, 0, 0);
        setBackgroundDrawable(bgd);

        // init calls refreshTheme, which builds the same bar background again and loops over an
        // empty list.
        init();
    }


    public void addTab(String tabFlag, String tabText, Drawable tabIcon) {
        TabItem tabItem = new TabItem(ctx, tabFlag, tabText, tabIcon);
        tabs.add(tabItem);
        addView(tabItem);
    }

    /**
     * Example: with tabs "a", "b", "c" and curTab 0, setCurrentTab("c") finds index 2, deactivates
     * cell 0, sets curTab to 2, gives cell 2 the last-tab background, and reports position 2.
     * Calling it again with "c" returns at the early check.
     */
    public void setCurrentTab(String tabFlag) {
        if(tabFlag == null) return;

        int tab = -1;

        for(int i=0; i < tabs.size(); i++) {
            if(tabs.get(i).tabFlag.equals(tabFlag)) {
                tab = i;
                break;
            }
        }

        if(tab == curTab || tab == -1)
            return;

        if(curTab >= 0)
            tabs.get(curTab).setActive(false);

        // curTab must change before setActiveBg, because setActiveBg reads curTab rather than the
        // item's own position.
        curTab = tab;
        
        TabItem tabItem = tabs.get(curTab);
        setActiveBg(tabItem);
        tabItem.setActive(true);

        // Passes null parent and view and id 0, so only the position carries meaning.
        if(listener != null)
            listener.onItemClick(null, null, curTab, 0);
    }

    public void refreshTheme() {
        GradientDrawable bgd = Theme.getDrawableByColor(Theme.colorBgMain, false, true, false);
        Theme.setCornerRadii(bgd, Theme.radii, Theme.radii, 0, 0);
        setBackgroundDrawable(bgd);
        
        for(int i=0; i < tabs.size(); i++) {
            TabItem item = tabs.get(i);
            
            // The active drawable is set before setActive, which changes only the text for the
            // active cell. Inactive cells get a transparent background from setActive.
            if(i == curTab)
                setActiveBg(item);
            
            item.setActive(i == curTab);
        }
    }
    
    // First and last tabs get rounded outer corners
    private void setActiveBg(TabItem item) {
        // With a single tab, index 0 is also the last index, and this first branch wins. The first
        // tab gets Theme.radii only as the first corner argument, the last tab only as the second,
        // and middle tabs get no radii.
        if(curTab == 0) {
            GradientDrawable bgd = Theme.getDrawableByColor(Theme.colorBgActive, false, true, false);
            Theme.setCornerRadii(bgd, Theme.radii, 0, 0, 0);
            item.setBackgroundDrawable(bgd);
        } else if(curTab == tabs.size() - 1) {
            GradientDrawable bgd = Theme.getDrawableByColor(Theme.colorBgActive, false, true, false);
            Theme.setCornerRadii(bgd, 0, Theme.radii, 0, 0);
            item.setBackgroundDrawable(bgd);
        } else {
            Drawable bgd = Theme.getDrawableByColor(Theme.colorBgActive, false, true, false);
            item.setBackgroundDrawable(bgd);
        }
    }


    private void init() {
        setOrientation(HORIZONTAL);

        tabs = new ArrayList<TabItem>();

        refreshTheme();
    }

}
