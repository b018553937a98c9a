/*
 * Shows a help page read from the help.xml asset. init parses it with HelpSaxHandler into a list
 * of title and content pairs, and onCreate lays out each pair as a title row followed by a content
 * block inside one scroll view. If parsing throws, the trace is printed and the page shows
 * whatever entries were added before the failure.
 */
package com.obvarex.calendar.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.ui.HelpSaxHandler.HelpItem;
import com.obvarex.ui.Theme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class HelpActivity extends ZygBaseActivity {
	private ScrollView totalScrollView;
	private LinearLayout totalLayout;

	private List<HelpItem> items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Must run before the loop below, which iterates the list that init creates.
		init();

		totalLayout = new LinearLayout(this);
		totalLayout.setOrientation(LinearLayout.VERTICAL);
		for (HelpItem item : items) {
			TextView title = buildTitle();
			title.setText(item.title);
			totalLayout.addView(title);
			TextView content = buildContent();
			content.setText(item.content);
			totalLayout.addView(content);
		}

		totalScrollView = new ScrollView(this);
		totalScrollView.setVerticalScrollBarEnabled(false);
		totalScrollView.addView(totalLayout);
		totalScrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setContentView(totalScrollView);
	}

	private TextView buildTitle() {
		TextView title = new TextView(this);
		Theme.drawBgTitle(title, false, false);
		title.setTextColor(Theme.colorTitle);
		title.setTextSize(Theme.sizeTitle);
		title.setPadding(Theme.padding, 0, 0, 0);
		return title;
	}

	private TextView buildContent() {
		TextView content = new TextView(this);
		Theme.drawBgMain(content, false, false);
		content.setTextColor(Theme.colorMain);
		content.setTextSize(Theme.sizeMain);
		content.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		return content;
	}

	private void init() {
		// Created before the try so the list is never null, even when the asset is missing or
		// malformed.
		items = new ArrayList<HelpItem>();

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches on localName, which SAX fills in when the parser is namespace
			// aware.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			HelpSaxHandler handler = new HelpSaxHandler(items);
			InputStream inputStream = getAssets().open("help.xml");
			parser.parse(inputStream, handler);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDataChanged() {
	}

	@Override
	protected void onThemeChanged() {
	}
}
