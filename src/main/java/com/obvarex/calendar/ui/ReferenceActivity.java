/*
 * Shows the R.layout.main layout as its whole content, and its theme and data change handlers are
 * both empty.
 */
package com.obvarex.calendar.ui;

import android.os.Bundle;

import com.obvarex.calendar.R;

public class ReferenceActivity extends ZygBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
	}

    @Override
	protected void onThemeChanged() {

	}

    @Override
	protected void onDataChanged() {

	}
}
