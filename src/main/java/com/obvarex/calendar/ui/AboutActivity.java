/*
 * Builds the about screen in code: a vertical page fills the screen, holding a weighted block with
 * the app icon, the app name and a few text lines, then footer lines below that block. Every text
 * line comes from one of two helpers, which differ only in the theme size and colour they apply.
 * Sizes, colours, padding and the background are read from Theme once, at creation. onThemeChanged
 * is empty, so the screen keeps the theme it was built with.
 */
package com.obvarex.calendar.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.ui.Theme;

public class AboutActivity extends ZygBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, or Android throws;
        // setContentView is the last step of this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final LinearLayout pageLayout = new LinearLayout(this);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.setGravity(Gravity.CENTER);
        Theme.drawBgMain(pageLayout, false, false);
        
        final LinearLayout aboutLayout = new LinearLayout(this);
        aboutLayout.setOrientation(LinearLayout.VERTICAL);
        // Weight 1 with MATCH_PARENT height lets this block take all height the footer lines leave
        // free. That keeps the footer at the bottom and centres this block's content in the space
        // above it.
        aboutLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        aboutLayout.setGravity(Gravity.CENTER_VERTICAL);
        
        final LinearLayout titleLayout = new LinearLayout(this);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
        
        final ImageView iconImg = new ImageView(this);
        // Layout params take raw pixels, so the icon is 48 by 48 pixels and its physical size
        // varies with screen density.
        iconImg.setLayoutParams(new LinearLayout.LayoutParams(48,48));
        iconImg.setImageResource(R.drawable.icon);
        titleLayout.addView(iconImg);
        
        final TextView titleText = new TextView(this);
        titleText.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
        titleText.setText(getString(R.string.app_name));
        titleText.setTextSize(Theme.sizeMainNumeric);
        titleText.setTextColor(Theme.colorMain);
        titleText.setGravity(Gravity.CENTER);
        // Only left padding is set, to put space between the icon and the name.
        titleText.setPadding(Theme.padding, 0, 0, 0);
        titleLayout.addView(titleText);
        
        aboutLayout.addView(titleLayout);    
        
        final PackageManager manager = this.getPackageManager();
        try {
            manager.getPackageInfo(this.getPackageName(), 0);
        } catch (Exception e) {
        }
        
        // A single space still gives a line of main-text height, so these calls act as vertical
        // spacers.
        aboutLayout.addView(buildMainText(" "));
        aboutLayout.addView(buildMainText(" "));
        
        aboutLayout.addView(buildMainText("交流QQ：1234567890"));

        aboutLayout.addView(buildMainText(" "));
        aboutLayout.addView(buildMainText("●努力做最好的日历闹钟软件！"));
        
        pageLayout.addView(aboutLayout);

        // These lines go into pageLayout after the weighted block, not into it, so they sit below
        // it at the bottom of the page.
        pageLayout.addView(buildMainText("示例工作室 版权所有"));
        pageLayout.addView(buildAidText("Copyright@2012 Example Studio,"));
        pageLayout.addView(buildAidText("All Rights Reserved."));

        setContentView(pageLayout);
    }
    
    /**
     * Returns a new wrap-content text view in the theme's main size and colour. The caller chooses
     * which layout it joins.
     */
    private TextView buildMainText(final String txt) {
        TextView txtView = new TextView(this);
        txtView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT));
        txtView.setTextSize(Theme.sizeMain);
        txtView.setTextColor(Theme.colorMain);
        txtView.setText(txt);
        return txtView;
    }

    /**
     * Same as buildMainText but with the theme's aid size and colour, used for the smaller footer
     * lines.
     */
    private TextView buildAidText(final String txt) {
        TextView txtView = new TextView(this);
        LinearLayout.LayoutParams ll = 
            new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, 
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        txtView.setLayoutParams(ll);
        txtView.setTextSize(Theme.sizeAid);
        txtView.setTextColor(Theme.colorAid);
        txtView.setText(txt);
        return txtView;
    }

    /**
     * Empty because the page shows no data that can change.
     */
    @Override
    protected void onDataChanged() {
    }

    @Override
    protected void onThemeChanged() {
    }

}
