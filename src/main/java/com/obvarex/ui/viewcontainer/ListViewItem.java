/*
 * Value row for picking one entry of a fixed string array, starting at index selected, which must
 * be a valid index. With two or fewer values a click cycles to the next one; with more, a click
 * opens a single-choice dialog with a cancel button. Both paths update the shown text and the
 * position and call the optional listener.
 */
package com.obvarex.ui.viewcontainer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.obvarex.ui.Theme;

public class ListViewItem extends BaseViewItem {
	private String title;
	private String[] values;
	private int position;
	private DialogInterface.OnClickListener listener;
	private AlertDialog alertDialog;
	
	public ListViewItem(Context context, String title, String[] values, int selected) {
		super(context, title, values[selected], Theme.colorDefault);

		this.title = title;
		this.values = values;
		this.position = selected;
		
		this.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For example, with two values at position 1 a click raises it to 2, which wraps
				// to 0.
				if (ListViewItem.this.values.length <= 2) {
					int count = ListViewItem.this.values.length;
					position++;
					if (position >= count) {
						position = 0;
					}
					change(ListViewItem.this.values[position], Theme.colorDefault);
					if (listener != null) {
						listener.onClick(null, position);
					}
				} else {
					showListDialog();
				}
			}
		});
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setDlgOnClickListener(DialogInterface.OnClickListener listener) {
		this.listener = listener;
	}
	
	private void showListDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
		dialog.setTitle(title);
		DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();

				change(values[which], Theme.colorDefault);
				
				// Picking the item that is already selected only closes the dialog; the listener
				// fires only for a real change.
				if (position != which) {
					position = which;
					if (listener != null) {					
						listener.onClick(dialog, which);
					}
				}
			}
		};
		dialog.setSingleChoiceItems(values, position, choiceListener);
		
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});

		// Kept in a field so the choice listener can dismiss the dialog it belongs to.
		alertDialog = dialog.create();
		alertDialog.show();
	}
}
