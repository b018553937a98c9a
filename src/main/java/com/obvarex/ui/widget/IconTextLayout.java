/*
 * Builds a vertical, centered cell with an optional icon above optional text. Its layout params
 * set zero width and weight 1, so cells placed side by side in a horizontal LinearLayout share the
 * row equally.
 */
package com.obvarex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.ui.Theme;

public class IconTextLayout extends LinearLayout {

    /**
     * Null when the constructor got a null icon.
     */
    public ImageView    tabImageView;
    /**
     * Null when the text was null or empty; refreshTheme checks for this and then does nothing.
     */
    public TextView     tabTextView;


    public IconTextLayout(Context context, String tabText, Drawable tabIcon) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        setLayoutParams(lp);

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
    }

    /**
     * Applies the current Theme text size and color. Call it again after Theme values change.
     */
    public void refreshTheme() {
        if(tabTextView != null) {
            tabTextView.setTextSize(Theme.sizeAid);
            tabTextView.setTextColor(Theme.colorTitle);
        }
    }

}
