/*
 * Shows the detail card for one calendar item and offers the actions allowed on it. onCreate reads
 * the "id", "title", "content" and "cal" extras and looks up the item through MessageSender. It
 * fills a TimeSet from them, falling back to the item's next occurrence for a missing time, title
 * or note. It then builds the whole view tree in code: date bar, title row, scrolling note, time
 * line, action buttons and a back bar. buildButtonsLayout adds one button for each capability the
 * item reports, with calcButtonDivider drawing separators between them. Most actions close this
 * screen after they start their work.
 */
package com.obvarex.calendar.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obvarex.calendar.R;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.insert.InsertActivity;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;
import com.obvarex.ui.widget.MarqueeText;

import java.util.Calendar;

public class ItemActivity extends ZygBaseActivity {
	/**
	 * Start of the item's next occurrence after now, or null when there is none or when the caller
	 * asked for a different occurrence. A non-null value changes the time label to "最近" and is
	 * required for the finish/skip button.
	 */
	private Calendar nextAlarm = null;
	/**
	 * Item, title, note and displayed time shared by the layout code and every click listener
	 * built here.
	 */
	private TimeSet curTimeSet;

	@Override
	protected void onDataChanged() {

	}

	@Override
	protected void onThemeChanged() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Calendar nowCal = Calendar.getInstance();
		Calendar cal = null;
		curTimeSet = new TimeSet();
		Intent intent = getIntent();
		// A missing "id" gives -1, which is passed to the lookup unchanged.
		long id = intent.getLongExtra("id", -1);
		
		curTimeSet.item = MessageSender.getInstance(ItemActivity.this).getItemById(id);
		
		// Title and content from the intent take priority; either can be null and is then filled
		// from the next occurrence below.
		curTimeSet.desc = intent.getStringExtra("title");
		curTimeSet.content = intent.getStringExtra("content");
		
		// Optional occurrence time chosen by the caller; when absent, the next occurrence is shown
		// instead.
		cal = (Calendar) intent.getSerializableExtra("cal");
		
		// Next occurrence strictly from now, which decides both the default time and whether this
		// view counts as the "upcoming" one.
		TimeSet next = curTimeSet.item.getNextTime(nowCal);
		if (next != null) {
			nextAlarm = next.toCalendar();
			// No time given: show the next occurrence and borrow its title and note only where the
			// intent gave none.
			if (cal == null) {
				cal = nextAlarm;
				if (curTimeSet.desc == null && next.desc != null) {
					curTimeSet.desc = next.desc;
				}
				if (curTimeSet.content == null && next.content != null) {
					curTimeSet.content = next.content;
				}
			} else if (!cal.equals(nextAlarm)) {
				nextAlarm = null;
			}
		}
		
		// Runs even when cal is null, so the TimeSet may have no time; every part of the layout
		// that needs a date is guarded by cal != null.
		this.curTimeSet.setCalendar(cal);

		LinearLayout mainRootLayout = new LinearLayout(this);
		mainRootLayout.setPadding(Theme.padding, Theme.padding, Theme.padding,
				Theme.padding);
		mainRootLayout.setGravity(Gravity.CENTER);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout cardLayout = new LinearLayout(this);
		Theme.drawBgMain(cardLayout, true, false);
		cardLayout.setOrientation(LinearLayout.VERTICAL);
		{
			// 日期
			if (cal != null) {
				// Date bar with rounded top corners only, so it joins the card below it.
				LinearLayout dateBarLayout = new LinearLayout(this);
				GradientDrawable gd = Theme.getDrawableByColor(
						Theme.colorBgTitle, false, false, false);
				Theme.setCornerRadii(gd, Theme.radii, Theme.radii, 0, 0);
				dateBarLayout.setBackgroundDrawable(gd);
				dateBarLayout.setGravity(Gravity.CENTER);

				TextView dateText = new TextView(this);
				dateText.setPadding(0, Theme.sizeTitle, 0, Theme.sizeTitle);
				dateText.setTextSize(Theme.sizeTitle);
				dateText.setTextColor(Theme.colorTitle);
				// Text is the offset between now and the shown time as worked out by Solar, not
				// the absolute date.
				dateText.setText(Solar.offDateString(Solar.offDate(nowCal, cal)));

				dateBarLayout.addView(dateText);
				
				// Tapping the date bar closes the card and opens the main screen on the day tab
				// with year, month and day taken from the shown time.
				dateBarLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ItemActivity.this.finish();
						Intent intent = new Intent(ItemActivity.this,
						 MainActivity.class);
						intent.setAction(MainActivity.TAB_DAY);
						if (curTimeSet != null) {
							intent.putExtra("year", curTimeSet.year());
							intent.putExtra("month", curTimeSet.month());
							intent.putExtra("day", curTimeSet.day());
						}
						startActivity(intent);
					}
				});
				
				cardLayout.addView(dateBarLayout);
			}
			{
				// 标题
				LinearLayout titleLayout = new LinearLayout(this);
				titleLayout.setPadding(Theme.padding * 2, Theme.padding,
						Theme.padding * 2, 0);
				titleLayout.setGravity(Gravity.CENTER_VERTICAL);
				titleLayout.setOrientation(LinearLayout.HORIZONTAL);
				{
					// The icon is skipped when no item was found; the code below still
					// dereferences item, so this check alone does not make a missing item
					// displayable.
					if (curTimeSet.item != null) {
						ImageView imageView = new ImageView(this);
						imageView.setImageResource(curTimeSet.item
								.getResIcon());
						titleLayout.addView(imageView);
					}
					{
						// 标题和日期(居右)
						LinearLayout titleAndTypeLayout = new LinearLayout(
								this);
						titleAndTypeLayout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
						titleAndTypeLayout.setPadding(Theme.margin, 0, 0, 0);
						titleAndTypeLayout.setOrientation(LinearLayout.VERTICAL);
						{
							// 标题
							MarqueeText titleText = new MarqueeText(this);
							titleText.setTextSize(Theme.sizeTitle);
							titleText.setTextColor(curTimeSet.item
									.getTitleColor());
							// An empty occurrence title falls back to the item's own title; the
							// search button below uses the same rule so both show and search the
							// same text.
							if (TextUtils.isEmpty(curTimeSet.desc)) {
								titleText.setText(curTimeSet.item.title);
							} else {
								titleText.setText(curTimeSet.desc);
							}
							titleAndTypeLayout.addView(titleText);
							// 类型
							TextView typeText = new TextView(this);
							typeText.setTextSize(Theme.sizeAid);
							typeText.setTextColor(Theme.colorAid);
							typeText.setText(curTimeSet.item.date.getDesc());
							typeText.setSingleLine();
							typeText.setEllipsize(TextUtils.TruncateAt
									.END);
							titleAndTypeLayout.addView(typeText);
						}
						titleLayout.addView(titleAndTypeLayout);
						// 百度搜索
						ImageView baidu = new ImageView(this);
						baidu.setImageResource(R.drawable.baidu);
						// Opens a Baidu search for the shown title in a browser; the title is
						// URI-encoded so spaces and Chinese characters survive the query string.
						baidu.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								String url = "http://www.baidu.com/s?wd=";
								if (TextUtils.isEmpty(curTimeSet.desc)) {
									url += Uri.encode(curTimeSet.item.title);
								} else {
									url += Uri.encode(curTimeSet.desc);
								}
								Uri uri = Uri.parse(url);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								startActivity(intent);
								ItemActivity.this.finish();
							}
						});
						titleLayout.addView(baidu);
					}
				}
				cardLayout.addView(titleLayout);
			}

			{
				// 内容
				LinearLayout contentLayout = new LinearLayout(this);
				// Fixed height of four main-size text lines plus padding; longer notes scroll
				// inside the ScrollView instead of growing the card.
				LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						Theme.sizeMain * 4 + Theme.padding * 2);
				contentLp.setMargins(Theme.padding * 2, Theme.padding,
						Theme.padding * 2, 0);
				contentLayout.setLayoutParams(contentLp);
				contentLayout.setBackgroundColor(Theme.colorBgTitle);
				TextView contentText = new TextView(this);
				contentText.setTextSize(Theme.sizeMain);
				contentText.setTextColor(Theme.colorTitle);
				// An empty or null note shows a placeholder text instead.
				String content = curTimeSet.getContent();
				if (!TextUtils.isEmpty(content)) {
					contentText.setText(content);
				} else {
					contentText.setText("没有添加备注哦~");
				}
				ScrollView scrollView = new ScrollView(this);
				scrollView.setVerticalScrollBarEnabled(false);
				scrollView.addView(contentText);
				contentLayout.addView(scrollView);
				cardLayout.addView(contentLayout);
			}
			{
				// 日期和时间
				LinearLayout timeLayout = new LinearLayout(this);
				timeLayout.setPadding(Theme.padding * 2, 0, Theme.padding * 2,
						0);
				{
					// 时间
					TextView timeText = new TextView(this);
					timeText.setTextColor(Theme.colorMain);
					// A single space keeps the row's height when there is no time to show.
					if (cal == null) {
						timeText.setText(" ");
					} else {
						if (nextAlarm != null) {
							timeText.setText("最近:" + curTimeSet.getTimeString());
						} else {
							timeText.setText("时间:" + curTimeSet.getTimeString());
						}
					}
					timeLayout.addView(timeText);
				}
				cardLayout.addView(timeLayout);
			}
			{
				// 按钮
				cardLayout.addView(buildButtonsLayout());
			}
			{
				// Bottom "back" bar; tapping it only closes this screen.
				LinearLayout textBarLayout = new LinearLayout(this);
				textBarLayout.setGravity(Gravity.CENTER);
				textBarLayout.setPadding(0, Theme.sizeTitle * 2, 0,
						Theme.sizeTitle);
				{
					TextView textBarText = new TextView(this);

					textBarText.setTextSize(Theme.sizeTitle);
					textBarText.setTextColor(Color.WHITE);
					textBarText.setGravity(Gravity.CENTER);

					textBarText.setText("<<< 点击此处返回   ");
					textBarLayout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ItemActivity.this.finish();

						}
					});
					textBarLayout.addView(textBarText);
				}
				 mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
						 LinearLayout.LayoutParams.FILL_PARENT,
						 LinearLayout.LayoutParams.WRAP_CONTENT));
				 mainLayout.addView(cardLayout);
				 mainLayout.addView(textBarLayout);
			}
		}


		mainRootLayout.addView(mainLayout);
		setContentView(mainRootLayout);
	}

	/**
	 * Builds the button row in a fixed order: delete, edit, clone, finish/skip, revert, test run.
	 * Each appears only when the item's matching can… check passes. The row has rounded bottom
	 * corners to close the card.
	 */
	private LinearLayout buildButtonsLayout() {
		LinearLayout buttonsLayout = new LinearLayout(this);
		OnClickListener onClickListener = null;
		buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

		GradientDrawable gradientDrawable = Theme.getDrawableByColor(
				Theme.colorBgTitle, false, false, false);
		Theme.setCornerRadii(gradientDrawable, 0, 0,
				Theme.radii, Theme.radii);
		buttonsLayout.setBackgroundDrawable(gradientDrawable);

		// Threaded through every calcButtonDivider call so a divider goes before every button
		// except the first one actually added.
		boolean isFirstButton = true;
		{
			// 删除按钮
			if (curTimeSet.item.canDelete()) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout delButton = buildImageTextButton(
						R.drawable.detail_delete, "删除", Theme.margin, 0,
						0, Theme.radii, 0);
				// Delete asks for confirmation first, and this screen closes only if the user
				// confirms.
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						AlertDialog alertDialog = new AlertDialog.Builder(
								ItemActivity.this).create();
						alertDialog.setTitle("提示");
						alertDialog.setMessage("你确定要删除" + curTimeSet.item.title + "吗？");
						DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The same listener handles both dialog buttons; only the first
								// button ("确定", set with setButton) deletes, and the cancel button
								// falls through and does nothing.
								if (which == DialogInterface.BUTTON1) {
									// 确定
									MessageSender.getInstance(null).delItem(
											curTimeSet.item.id);
									ItemActivity.this.finish();
								}
							}
						};
						alertDialog.setButton("确定", onClickListener);
						alertDialog.setButton2("取消", onClickListener);
						alertDialog.show();
					}
				};
				delButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(delButton);
			}
			// 修改按钮
			if (curTimeSet.item.canUpdate()) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout updButton = buildImageTextButton(
						R.drawable.detail_edit, "修改", 0, 0, 0, 0,
						Theme.radii);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Edit opens the insert screen with "update" set; the clone button below
						// sends the same id without that flag.
						Intent intent = new Intent(ItemActivity.this,
								InsertActivity.class);
						intent.putExtra("id", curTimeSet.item.id);
						intent.putExtra("update", true);
						startActivity(intent);
						ItemActivity.this.finish();
					}
				};
				updButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(updButton);
			}
			// 参考新建按钮
			if (curTimeSet.item.canClone()) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout cloButton = buildImageTextButton(
						R.drawable.detail_clone, "参考新建", Theme.margin, 0,
						0, 0, 0);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(ItemActivity.this,
								InsertActivity.class);
						intent.putExtra("id", curTimeSet.item.id);
						startActivity(intent);
						ItemActivity.this.finish();
					}
				};
				cloButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(cloButton);
			}
			// 完成按钮
			if (curTimeSet.item.canSkip() && nextAlarm != null) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout finButton = null;
				// Same button, but labelled "跳过" (skip) or "完成" (done) depending on the item's
				// date settings; the click handler repeats this test.
				if (curTimeSet.item.date.isSkip()) {
					finButton = buildImageTextButton(R.drawable.detail_finish,
							"跳过", Theme.margin, 0, 0, 0, 0);
				} else {
					finButton = buildImageTextButton(R.drawable.detail_finish,
							"完成", Theme.margin, 0, 0, 0, 0);
				}
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (curTimeSet.item.date.isSkip()) {
							// A repeating skip-type item is not marked done; its trigger is moved
							// past the current occurrence and the item is saved.
							if (curTimeSet.item.date.loop.num > 0) {
								if (nextAlarm != null) {
									// Clone so that nextAlarm itself is not shifted. Adding one
									// second makes getNextTime return the occurrence after this
									// one: for an alarm at 08:00:00 the search starts from
									// 08:00:01.
									Calendar cal = (Calendar) nextAlarm.clone();
									cal.add(Calendar.SECOND, 1);
									curTimeSet.item.date.trigger = curTimeSet.item.date
											.getNextTime(cal);
									// skipBegin is set only on the first skip and keeps the
									// earliest skipped occurrence across later skips.
									if (curTimeSet.item.date.skipBegin == null) {
										curTimeSet.item.date.skipBegin = new TimeSet(
												nextAlarm);
									}
									MessageSender.getInstance(null).updateItem(
											curTimeSet.item);
								}
							} else {
								// 完成单次计划
								MessageSender.getInstance(null).doneItem(
										curTimeSet.item.id, nextAlarm);
							}
						} else {
							// Non-skip items are marked done for this particular occurrence,
							// identified by nextAlarm.
							MessageSender.getInstance(null).doneItem(
									curTimeSet.item.id, nextAlarm);
						}
						ItemActivity.this.finish();
					}
				};
				finButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(finButton);
			}
			// 恢复按钮
			if (curTimeSet.item.canRevert()) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout recButton = buildImageTextButton(
						R.drawable.detail_recover, "恢复", Theme.margin, 0,
						0, 0, 0);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Revert is done on the item object directly, not through MessageSender
						// like the other actions.
						curTimeSet.item.revert();
						ItemActivity.this.finish();
					}
				};
				recButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(recButton);
			}
			// 测试执行
			if (curTimeSet.item.canTestExec()) {
				isFirstButton = calcButtonDivider(
						isFirstButton, buttonsLayout);
				LinearLayout execButton = buildImageTextButton(
						R.drawable.detail_execute, "测试执行", Theme.margin, 0,
						0, 0, 0);
				onClickListener = new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Runs the item's action right away from this screen, passing null for the
						// two other arguments.
						curTimeSet.item.action.execute(ItemActivity.this,
								null, curTimeSet.item, null);
						ItemActivity.this.finish();
					}
				};
				execButton.setOnClickListener(onClickListener);
				buttonsLayout.addView(execButton);
			}
		}
		return buttonsLayout;
	}

	/**
	 * Adds a 1-pixel, full-height line in the main background colour unless this is the first
	 * button. It always returns false, which the caller stores, so after the first call every
	 * later call adds a divider.
	 */
	private boolean calcButtonDivider(boolean isFirstButton,
			LinearLayout buttonsLayout) {
		if (!isFirstButton) {
			View line = new View(this);
			line.setBackgroundColor(Theme.colorBgMain);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1,
					LinearLayout.LayoutParams.FILL_PARENT);
			line.setLayoutParams(lp);
			buttonsLayout.addView(line);
		}
		return false;
	}

	/**
	 * Icon above a label, with weight 1 so that all buttons share the row's width equally. The
	 * padding and radius parameters are not used in the body.
	 */
	private LinearLayout buildImageTextButton(int imageId, String title,
			int rightPadding, float topLeftRadius, float topRightRadius,
			float bottomLeftRadius, float bottomRightRadius) {
		LinearLayout buttonLayout = new LinearLayout(this);
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		ImageView imageView = new ImageView(this);
		imageView.setImageResource(imageId);
		TextView textView = new TextView(this);
		textView.setGravity(Gravity.CENTER);
		textView.setText(title);
		textView.setTextColor(Theme.colorTitle);
		buttonLayout.addView(imageView);
		buttonLayout.addView(textView);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		buttonLayout.setLayoutParams(layoutParams);
		return buttonLayout;
	}
}
