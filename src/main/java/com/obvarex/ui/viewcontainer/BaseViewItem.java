/*
 * Builds a single horizontal settings row of three text views: a title on the left, a value that
 * fills the middle, right-aligned and cut with an ellipsis, and a bold " >" marker at the end. The
 * constructor stores the value color and init creates the children, then calls refreshTheme, which
 * applies the Theme sizes, colors, padding and margins. refreshTheme can be called again later to
 * re-read Theme, and subclasses update the value through change.
 */
package com.obvarex.ui.viewcontainer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvarex.ui.Theme;

public class BaseViewItem extends LinearLayout {
	private TextView titleText, contentText, arrowText;
	/**
	 * Kept so refreshTheme can recompute the value color; Theme.colorDefault here means the value
	 * follows Theme.colorMain at the time of each call.
	 */
	private int contentColor;

	public BaseViewItem(Context context, String title, String content, int contentColor) {
		super(context);
		this.contentColor = contentColor;
		init(title, content, contentColor);
	}

	public void refreshTheme() {
		setPadding(Theme.margin, Theme.padding*2, Theme.margin, Theme.padding*2);

		// 标题
		titleText.setTextSize(Theme.sizeTitle);
		titleText.setTextColor(Theme.colorMain);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, Theme.margin, 0);
		titleText.setLayoutParams(lp);

		// 内容
		contentText.setTextColor(getColor());
		contentText.setTextSize(Theme.sizeMain);
		// FILL_PARENT width with weight 1 lets the value take all space left by the title and
		// arrow, which keeps the arrow at the right edge.
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		contentText.setLayoutParams(lp);

		// 箭头
		arrowText.setTextSize(Theme.sizeTitle);
		arrowText.setTextColor(Theme.colorMain);
		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		arrowText.setLayoutParams(lp);
	}

	public String getContent() {
		return contentText.getText().toString();
	}

	public void change(String content, int contentColor) {
		this.contentColor = contentColor;
		contentText.setText(content);
		contentText.setTextColor(getColor());
	}

	private void init(String title, String content, int contentColor) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		titleText = new TextView(getContext());
		titleText.setText(title);
		addView(titleText);

		contentText = new TextView(getContext());
		contentText.setSingleLine();
		contentText.setEllipsize(TextUtils.TruncateAt.END);
		contentText.setText(content);
		contentText.setGravity(Gravity.RIGHT);
		addView(contentText);

		arrowText = new TextView(getContext());
		arrowText.setText(" >");
		arrowText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		addView(arrowText);
		
		// Runs only after all three views exist, because refreshTheme dereferences each of them.
		refreshTheme();
	}	

	private int getColor() {
		if (contentColor == Theme.colorDefault) {
			return Theme.colorMain;
		}
		return contentColor;
	}
}
