/*
 * Shows a full-screen, portrait-only text editor that is started for a result. The "title" extra
 * becomes the heading, with a fixed prompt when it is absent, and the "text" extra fills the edit
 * box. Confirming finishes with RESULT_OK and the edited text under the "text" key. Cancelling
 * finishes with RESULT_OK and an empty bundle, so the two results differ only by whether "text" is
 * present. The back key does not close the screen; only the two buttons do.
 */
package com.obvarex.ui.viewcontainer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zentezo.util.HintUtils;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.ui.Theme;

public class EditActivity extends ZygBaseActivity {

	private EditText et;
	/**
	 * Set after the first back press so the back hint toast appears at most once per activity
	 * instance.
	 */
	private boolean hasHint = false;
	
	protected void onDataChanged() {
	}
	protected void onThemeChanged() {
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 纵向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        Intent intent = getIntent();
		
		// 标题
        TextView titleText = new TextView(this);
		String temp = intent.getStringExtra("title");
		if (temp != null) {
			titleText.setText(temp);
		} else {
			titleText.setText("请输入内容");
		}
		titleText.setTextSize(Theme.sizeTitle);
		titleText.setTextColor(Theme.colorMain);
		titleText.setPadding(Theme.padding, Theme.padding, Theme.padding, 0);
		
		// 输入内容
		et = new EditText(this);
		Theme.drawBgMain(et, false, true);
		et.setTextColor(Theme.colorMain);
		et.setGravity(Gravity.TOP);
		temp = intent.getStringExtra("text");
		et.setText(temp);
		// Selecting the whole text lets typing replace the passed value at once.
		et.selectAll();
		// FILL_PARENT height with weight 1 gives the edit box all vertical space left between the
		// title and the button row.
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1f);
		lp.setMargins(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		et.setLayoutParams(lp);
		
		// 底部按钮
		LinearLayout buttonLayout = new LinearLayout(this);
		Theme.drawBgTitle(buttonLayout, false, false);
		buttonLayout.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		Button button = new Button(this);
		button.setBackgroundColor(Theme.colorBgTransparent);
		button.setTextColor(Theme.colorTitle);
		button.setTextSize(Theme.sizeTitle);
		button.setText("确定");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backOk();
			}
		});		
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		// Only the confirm button gets a right margin, which leaves a gap between the two equally
		// weighted buttons.
		lp.setMargins(0, 0, Theme.padding, 0);
		button.setLayoutParams(lp);
		buttonLayout.addView(button);		
		button = new Button(this);
		button.setBackgroundColor(Theme.colorBgTransparent);
		button.setTextColor(Theme.colorTitle);
		button.setTextSize(Theme.sizeTitle);
		button.setText("取消");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				backCancel();
			}
		});
		lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		button.setLayoutParams(lp);
		buttonLayout.addView(button);
				
		// 整体
		LinearLayout bodyLayout = new LinearLayout(this);
		bodyLayout.setOrientation(LinearLayout.VERTICAL);
		Theme.drawBgWhole(bodyLayout);
		bodyLayout.addView(titleText);
		bodyLayout.addView(et);
		bodyLayout.addView(buttonLayout);
        
		setContentView(bodyLayout);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!hasHint) {
				HintUtils.showToast(this, "返回上一级请按取消按钮");
				hasHint = true;
			}
			// Returning true consumes every back press, including those after the hint, so the
			// activity never closes on back.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void backOk() {
		Intent intent = new Intent();
		
		Bundle b = new Bundle();
		// Read at confirm time, so the result holds the box's current text including the user's
		// edits.
		b.putString("text", et.getText().toString());
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	private void backCancel() {
		Intent intent = new Intent();
		Bundle b = new Bundle();		
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
