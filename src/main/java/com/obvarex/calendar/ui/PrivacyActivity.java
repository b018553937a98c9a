/*
 * Shows the privacy agreement text from AgreementDialog.privacyContent in one themed text view
 * inside a scroll view, on a portrait-only screen without a title bar.
 */
package com.obvarex.calendar.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.ui.thirdplugin.AgreementDialog;
import com.obvarex.ui.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 隐私协议
 */
public class PrivacyActivity extends ZygBaseActivity {

    private LinearLayout totalLayout;
	private ScrollView totalScrollView;
    private List<HelpSaxHandler.HelpItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because the platform rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Parses the help.xml asset into items through HelpSaxHandler; any failure is printed and
		// leaves the list holding whatever was read before it.
		init();

		totalLayout = new LinearLayout(this);
        totalLayout.setOrientation(LinearLayout.VERTICAL);

        TextView tvContent = buildContent();
        tvContent.setText(AgreementDialog.privacyContent);
		totalLayout.addView(tvContent);

        totalScrollView = new ScrollView(this);
		totalScrollView.setVerticalScrollBarEnabled(false);
		totalScrollView.addView(totalLayout);
		totalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

        setContentView(totalScrollView);
    }

	private TextView buildTitle() {
		final int padding = Theme.padding;
		TextView ret = new TextView(this);

		Theme.drawBgTitle(ret, false, false);

		ret.setTextColor(Theme.colorTitle);
		ret.setTextSize(Theme.sizeTitle);
		ret.setPadding(padding, 0, 0, 0);

		return ret;
	}

	/**
	 * Reads Theme's colour, size and background once, when called, and pads all four sides by
	 * Theme.padding.
	 */
	private TextView buildContent() {
		int padding = Theme.padding;
		TextView ret = new TextView(this);

		Theme.drawBgMain(ret, false, false);

		ret.setTextColor(Theme.colorMain);
		ret.setTextSize(Theme.sizeMain);
		ret.setPadding(padding, padding, padding, padding);

		return ret;
	}

    private void init(){
        items = new ArrayList<HelpSaxHandler.HelpItem>();

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            HelpSaxHandler handler = new HelpSaxHandler(items);
            InputStream input = getAssets().open("help.xml");
            saxParser.parse(input, handler);
            input.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Empty, so a theme change leaves the colours and sizes applied in onCreate unchanged.
	 */
	@Override
	protected void onThemeChanged() {
	}

	@Override
	protected void onDataChanged() {

	}
}
