/*
 * A horizontal row, labelled "日期时间", that holds a list of dates and times as tappable text rows
 * stacked in a scrollable column. The lists tds and tvs and the child order of contentLayout stay
 * parallel, and curItemIdx ties them to the row last touched. A tap opens CalTimeDialog for that
 * row. A long press opens a menu that can copy, delete, or spread the selected time to every row.
 * UnitNumChange redraws every row in a new display unit.
 */
package com.obvarex.calendar.ui.insert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.data.date.TrueDay;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalTimeViewItem extends LinearLayout implements View.OnClickListener,
		View.OnLongClickListener {
	/**
	 * Vertical column of entry TextViews, in the same order as tds and tvs.
	 */
	private LinearLayout contentLayout = null;
	/**
	 * Entries owned by this view; callers' lists are deep-cloned in init, so edits here never
	 * reach them.
	 */
	private List<TrueDay> tds = null;
	private List<TextView> tvs = null;
	private TimeUnitNum num;

	public CalTimeViewItem(Context context, TimeUnitNum num,
			List<TrueDay> list) {
		super(context);
		this.num = num;
		init(list);
	}

	public List<TrueDay> getTrueDays() {
		return tds;
	}

	/**
	 * Reformats each row from its TrueDay; index i in tds must match index i in tvs.
	 */
	public void UnitNumChange(TimeUnitNum u) {
		this.num = u;
		for (int i = 0; i < tds.size(); i++) {
			tvs.get(i).setText(tds.get(i).getString(u));
		}
	}

	@Override
	public void onClick(View v) {
		calcViewIdx(v);
		itemChange();
	}

	@Override
	public boolean onLongClick(View v) {
		calcViewIdx(v);
		showMenuDialog();
		return true;
	}

	/**
	 * A null list yields one default entry. Otherwise each given entry is cloned, and a year or
	 * month of 0 is filled from today; the month gets +1 because Calendar months start at 0.
	 */
	private void init(List<TrueDay> list) {
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(Theme.margin, Theme.padding * 2, Theme.margin,
				Theme.padding * 2);
		setGravity(Gravity.CENTER_VERTICAL);

		TextView tv = new TextView(getContext());
		tv.setText("日期时间");
		tv.setTextSize(Theme.sizeTitle);
		tv.setTextColor(Theme.colorMain);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, Theme.margin, 0);
		tv.setLayoutParams(params);
		addView(tv);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.RIGHT);

		ScrollView scroll = new ScrollView(getContext());
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		scroll.addView(contentLayout);
		addView(scroll);

		TextView arr = new TextView(getContext());
		arr.setText(" >");
		arr.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		arr.setTextSize(Theme.sizeTitle);
		arr.setTextColor(Theme.colorMain);
		arr.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Index 2 places the arrow after the label and the scroll column.
		addView(arr, 2);

		tds = new ArrayList<TrueDay>();
		tvs = new ArrayList<TextView>();
		if (list == null) {
			TrueDay td = buildDefaultDate();
			addItemByTrueDay(td);

		} else {
			Calendar cnow = Calendar.getInstance();
			for (TrueDay td : list) {
				TrueDay tdnew = td.deepClone();
				if (tdnew.year == 0) {
					tdnew.year = cnow.get(Calendar.YEAR);
				}
				if (tdnew.month == 0) {
					tdnew.month = cnow.get(Calendar.MONTH) + 1;
				}
				addItemByTrueDay(tdnew);
			}
		}
	}

	/**
	 * Rounds to the start of the next hour, skipping ahead when that hour is less than five
	 * minutes away: 14:20 becomes 15:25 and then 15:00, while 14:58 becomes 16:03 and then 16:00.
	 */
	private TrueDay buildDefaultDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 65);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MINUTE, 0);
		return new TrueDay(cal);
	}

	private void addItemByTrueDay(TrueDay td) {
		TextView tv = new TextView(getContext());
		tv.setText(td.getString(num));
		tv.setTextSize(Theme.sizeMain);
		tv.setTextColor(Theme.colorMain);
		tv.setGravity(Gravity.RIGHT);
		tv.setLongClickable(true);
		tv.setOnClickListener(this);
		tv.setOnLongClickListener(this);

		// When curItemIdx is not the last index, the entry is inserted just after it. With three
		// rows and curItemIdx 0, the new row lands at index 1. Otherwise the entry is appended.
		// Either way curItemIdx moves to the new row.
		if ((curItemIdx + 1) >= tds.size()) {
			curItemIdx++;
			tds.add(td);
			tvs.add(tv);
			contentLayout.addView(tv);

		} else {
			curItemIdx++;
			tds.add(curItemIdx, td);
			tvs.add(curItemIdx, tv);

			contentLayout.addView(tv, curItemIdx);
		}
	}

	/**
	 * Kept in a field so the item listener can dismiss the dialog it belongs to.
	 */
	private AlertDialog alertDialog;
	private String[] menuMore = { "参考新建", "删除选中时间", "全部统一为选中时间" };
	private String[] menuOne = { "参考新建" };

	private void showMenuDialog() {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(getContext());
		aBuilder.setTitle("菜单");
		DialogInterface.OnClickListener itemListener = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MenuProc(which);
				alertDialog.dismiss();
			}
		};
		// With a single row only "参考新建" is offered, so MenuProc cases 1 and 2 can only run when
		// there are several rows.
		if (tvs.size() > 1) {
			aBuilder.setItems(menuMore, itemListener);
		} else {
			aBuilder.setItems(menuOne, itemListener);
		}
		aBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog = aBuilder.create();
		alertDialog.show();
	}

	private void MenuProc(int which) {
		switch (which) {
		case 0:
			itemNew();
			break;
		case 1:
			itemDelete();
			break;
		case 2:
			itemTimeTrim();
		}
	}

	private int curItemIdx = 0;

	/**
	 * Matches by reference; if no row matches, curItemIdx keeps its old value.
	 */
	private void calcViewIdx(View v) {
		for (int i = 0; i < tvs.size(); i++) {
			if (tvs.get(i) == v) {
				curItemIdx = i;
				break;
			}
		}
	}

	private void itemNew() {
		TrueDay td = tds.get(curItemIdx).deepClone();
		addItemByTrueDay(td);
	}

	private void itemDelete() {
		contentLayout.removeView(tvs.get(curItemIdx));
		tds.remove(curItemIdx);
		tvs.remove(curItemIdx);
	}

	/**
	 * Copies hour, minute and second from the selected entry into every entry, the selected one
	 * included.
	 */
	private void itemTimeTrim() {
		TrueDay tdcur = tds.get(curItemIdx);
		for (int i = 0; i < tds.size(); i++) {
			TrueDay td = tds.get(i);
			td.hour = tdcur.hour;
			td.minute = tdcur.minute;
			td.second = tdcur.second;
			tvs.get(i).setText(td.getString(num));
		}
	}

	/**
	 * The row's text is refreshed from the TrueDay the dialog returns.
	 */
	private void itemChange() {
		CalTimeDialog dlg = new CalTimeDialog(getContext());
		dlg.show(getContext(), num, tds.get(curItemIdx),
				new CalTimeDialog.OnCalendarSelector() {
					@Override
					public void onSelect(TrueDay td) {
						tvs.get(curItemIdx).setText(td.getString(num));
						// Asks only when there are several entries and the picked hour or minute
						// is non-zero.
						if (tds.size() > 1 && (td.hour != 0 || td.minute != 0)) {
							showHintDlg();
						}
					}
				});
	}

	private void showHintDlg() {
		AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.setTitle("提示");
		dialog.setMessage("是否全部时间统一为新修改时间？");
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					// Copies only hour and minute from the entry at curItemIdx; seconds are left
					// as they are.
					TrueDay tdcur = tds.get(curItemIdx);
					for (int i = 0; i < tds.size(); i++) {
						TrueDay td = tds.get(i);
						td.hour = tdcur.hour;
						td.minute = tdcur.minute;
						tvs.get(i).setText(td.getString(num));
					}
				}
			}
		};
		dialog.setButton("确定", listener);
		dialog.setButton2("取消", listener);
		dialog.show();
	}
}
