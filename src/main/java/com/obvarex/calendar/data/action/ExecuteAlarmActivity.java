/*
 * Shows a ringing alarm for calendar items as a dialog-like screen built entirely in code, plays
 * the first item's sound, and lets the user snooze it or end it. Every launch or new intent goes
 * through procIntent, which queues items newest-first, stores the alarm time in calAlarm, redraws
 * the item info and restarts playback. Snooze (alarmDelay) and finish (alarmFinish) both call exit
 * first, which clears the notification, re-enables the keyguard, stops audio, stops call listening
 * and drops the time-tick receiver, then hand the queued items to MessageSender. Back press, the
 * snooze button, the end of playback and a new phone call all snooze by the default ten minutes
 * and close the screen.
 */
package com.obvarex.calendar.data.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentezo.util.AlarmAlertWakeLock;
import com.zentezo.util.AudioPlayer;
import com.zentezo.util.HintUtils;
import com.zentezo.util.LogAdapter;
import com.zentezo.util.NotifyBarUtils;
import com.obvarex.calendar.R;
import com.obvarex.calendar.data.CalItem;
import com.obvarex.calendar.data.date.TimeSet;
import com.obvarex.calendar.data.date.TimeUnitNum;
import com.obvarex.calendar.service.MessageSender;
import com.obvarex.calendar.ui.ZygBaseActivity;
import com.obvarex.calendar.util.Solar;
import com.obvarex.ui.Theme;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 闹钟响铃类Activity，视为半个对话框
 */
public class ExecuteAlarmActivity extends ZygBaseActivity {

    private static final String TAG = "ExecuteAlarmActivity";
    /**
     * Same id is used to show the notification in onCreate and to clear it in exit.
     */
    private static final int ID_NOTIFY_ALARM = 2;

    private MessageSender msgSender = null;
    private ImageView itemImage;
    private TextView itemTitleText;
    private TextView itemTimeText;
    private TextView itemContentText;
    private TextView alarmTimeText;

    private AudioPlayer audioPlayer;

    /**
     * Index 0 is the item being displayed and played; procIntent inserts at the front and rejects
     * an item whose id is already queued.
     */
    private List<CalItem> items;
    /**
     * Alarm time from the last accepted intent's "cal" extra; while it is null, snooze and finish
     * close the screen without reporting anything to MessageSender.
     */
    private Calendar calAlarm;

    private TelephonyManager mTelephonyManager;
    private BroadcastReceiver mRefreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LogAdapter.d(TAG, "onCreate pid=" + Process.myPid() + ",tid=" + Process.myTid());

        msgSender = MessageSender.getInstance(this);
        items = new ArrayList<CalItem>();

        // 来电进入后，来电挂断不结束本Activity
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Listening is switched off again in exit with LISTEN_NONE.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Paired with enableKeyguard in exit.
        AlarmAlertWakeLock.disableKeyguard(this);

        LinearLayout llContainer = new LinearLayout(this);
        llContainer.setPadding(Theme.padding, Theme.padding, Theme.padding, Theme.padding);
        llContainer.setGravity(Gravity.CENTER);

        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);

        LinearLayout dialogLayout = new LinearLayout(this);
        Theme.drawBgMain(dialogLayout, true, false);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleLayout = new LinearLayout(this);
        GradientDrawable titleDrawable = Theme.getDrawableByColor(Theme.colorBgTitle, false, false, false);
        Theme.setCornerRadii(titleDrawable, Theme.radii, Theme.radii, 0, 0);
        titleLayout.setBackgroundDrawable(titleDrawable);
        titleLayout.setGravity(Gravity.CENTER);

        alarmTimeText = new TextView(this);
        alarmTimeText.setPadding(0, Theme.sizeTitle, 0, Theme.sizeTitle);
        alarmTimeText.setTextSize(Theme.sizeTitle);
        alarmTimeText.setTextColor(Theme.colorTitle);
        // Must run after alarmTimeText is created because it writes to it; the time-tick receiver
        // registered below calls it again every minute.
        refreshTime();
        titleLayout.addView(alarmTimeText);
        dialogLayout.addView(titleLayout);

        LinearLayout infoLayout = new LinearLayout(this);
        infoLayout.setPadding(Theme.padding * 2, Theme.padding, Theme.padding * 2, 0);
        infoLayout.setGravity(Gravity.CENTER_VERTICAL);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemImage = new ImageView(this);
        infoLayout.addView(itemImage);
        LinearLayout textLayout = new LinearLayout(this);
        textLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        textLayout.setPadding(Theme.margin, 0, 0, 0);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        itemTitleText = new TextView(this);
        itemTitleText.setTextSize(Theme.sizeTitle);
        itemTitleText.setSingleLine();
        itemTitleText.setEllipsize(TruncateAt.END);
        textLayout.addView(itemTitleText);
        itemTimeText = new TextView(this);
        itemTimeText.setTextSize(Theme.sizeAid);
        itemTimeText.setTextColor(Theme.colorAid);
        itemTimeText.setSingleLine();
        itemTimeText.setEllipsize(TruncateAt.END);
        textLayout.addView(itemTimeText);
        infoLayout.addView(textLayout);
        dialogLayout.addView(infoLayout);

        LinearLayout contentContainer = new LinearLayout(this);
        // Height fits the three lines set on itemContentText below, plus top and bottom padding.
        LinearLayout.LayoutParams lpContentContainer = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Theme.sizeMain * 3 + Theme.padding * 2);
        lpContentContainer.setMargins(Theme.padding * 2, Theme.padding, Theme.padding * 2,
                Theme.padding);
        contentContainer.setLayoutParams(lpContentContainer);
        contentContainer.setBackgroundColor(Theme.colorBgTitle);

        itemContentText = new TextView(this);
        itemContentText.setLines(3);
        itemContentText.setTextSize(Theme.sizeMain);
        itemContentText.setTextColor(Theme.colorTitle);
        contentContainer.addView(itemContentText);

        dialogLayout.addView(contentContainer);

        LinearLayout buttonLayout = buildButtonsLayout();

        ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        ll.addView(dialogLayout);
        ll.addView(buttonLayout);

        llContainer.addView(ll);

        setContentView(llContainer);

        // The "notify" extra makes procIntent return at once, so tapping the notification brings
        // this screen back without queuing anything.
        Intent notifyIntent = new Intent(this, ExecuteAlarmActivity.class);
        notifyIntent.putExtra("notify", true);
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotifyBarUtils.show(this, "闹钟", "选择暂停或关闭此闹钟。", notifyIntent, ID_NOTIFY_ALARM,
                R.drawable.stat_notify_alarm);

        mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshTime();
            }
        };
        // A failed registration is only logged; the title clock then keeps the time shown at
        // creation.
        try {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(Intent.ACTION_TIME_TICK);
            this.registerReceiver(mRefreshReceiver, iFilter);
        } catch (Exception e) {
            LogAdapter.d(TAG, "registerReceiver exception");
        }

        // Runs last because buildAlarmInfo and play need the views and the phone listener set up
        // above.
        procIntent(getIntent());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogAdapter.d(TAG, "onDestroy");
    }

    /**
     * Does not close the activity itself; callers call finish afterwards. It can run more than
     * once, and unregistering a receiver that is not registered throws, hence the guarded call.
     */
    private void exit() {
        NotifyBarUtils.clear(this, ID_NOTIFY_ALARM);
        AlarmAlertWakeLock.enableKeyguard();
        stop();
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            try {
                unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                LogAdapter.d(TAG, "unregisterReceiver exception");
            }
            mRefreshReceiver = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogAdapter.d(TAG, "onNewIntent pid=" + Process.myPid() + ",tid=" + Process.myTid());
        procIntent(intent);
    }

    /**
     * Example: A is queued with an alarm time and an intent for B with a "cal" extra arrives;
     * calAlarm takes the new time, B goes to the front, the title reads "(2提醒) B" and B's sound
     * replaces A's. calAlarm is assigned before the duplicate check, so an intent for an already
     * queued id still updates the alarm time.
     */
    private void procIntent(Intent intent) {
        if (intent.getBooleanExtra("notify", false)) {
            return;
        }
        CalItem item = intent.getParcelableExtra("item");
        if (item == null) {
            return;
        }
        // 重启Activity新响铃
        if (items.size() > 0 && calAlarm == null) {
            items.clear();
        }
        // May be null; then the item is only accepted when the queue is empty.
        Calendar cal = (Calendar) intent.getSerializableExtra("cal");
        // While alarms are queued, a new intent without an alarm time is ignored, and the queued
        // items keep their alarm time.
        if (items.size() > 0 && cal == null) {
            return;
        }
        calAlarm = cal;
        // 判断闹钟是否重复
        for (CalItem queued : items) {
            if (queued.id == item.id) {
                // 重复则忽略
                return;
            }
        }
        // 闹钟响铃
        items.add(0, item);
        // Display is refreshed first; play stops any current sound before starting the new head
        // item's.
        buildAlarmInfo();
        play();
        // 记录来电启动Activity之前的来电状态
        mInitialCallState = mTelephonyManager.getCallState();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a default snooze.
        alarmDelay(null);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDataChanged() {
    }

    @Override
    protected void onThemeChanged() {
    }

    /**
     * Builds the info area from the head item. The title gets a count prefix when several items
     * are queued, e.g. three items give "(3提醒) title". The time line falls back from the item's
     * date description to the alarm time to "----", and empty or null content shows a placeholder.
     */
    private void buildAlarmInfo() {
        CalItem item = items.get(0);
        itemImage.setImageResource(item.getResIcon());
        itemTitleText.setTextColor(item.getTitleColor());
        StringBuilder sb = new StringBuilder();
        if (items.size() > 1) {
            sb.append("(").append(items.size()).append("提醒) ");
        }
        sb.append(item.title);
        itemTitleText.setText(sb.toString());
        String timeInfo = null;
        if (item.date != null) {
            timeInfo = item.date.getDesc();
        } else if (calAlarm != null) {
            timeInfo = calAlarm.getTime().toLocaleString();
        } else {
            timeInfo = "----";
        }
        itemTimeText.setText(timeInfo);
        if (item.content != null && item.content.length() > 0) {
            itemContentText.setText(item.content);
        } else {
            itemContentText.setText("没有添加备注哦~");
        }
    }

    private void refreshTime() {
        String info = Solar.getTimeStr(Calendar.getInstance());
        alarmTimeText.setText(info);
    }

    /**
     * Two equal-weight buttons split the row, separated by a transparent spacer Theme.padding
     * wide: the left one snoozes by the default period and closes, the right one calls
     * alarmFinish.
     */
    private LinearLayout buildButtonsLayout() {
        LinearLayout buttonsLayout = new LinearLayout(this);
        buttonsLayout.setPadding(0, Theme.sizeTitle * 2, 0, Theme.sizeTitle * 2);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);

        Button delayButton = new Button(this);
        delayButton.setBackgroundDrawable(Theme.getDrawableByColor(Theme.colorBgMain, true, false,
                true));
        delayButton.setTextColor(Theme.colorMain);
        delayButton.setTextSize(Theme.sizeMainNumeric);
        delayButton.setText("稍后提醒");
        delayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmDelay(null);
                finish();
            }
        });
        delayButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        buttonsLayout.addView(delayButton);

        View marginView = new View(this);
        marginView.setBackgroundColor(Theme.colorBgTransparent);
        marginView.setLayoutParams(new LinearLayout.LayoutParams(Theme.padding,
                LayoutParams.MATCH_PARENT));

        buttonsLayout.addView(marginView);

        Button finishButton = new Button(this);
        finishButton.setBackgroundDrawable(Theme.getDrawableByColor(Theme.colorBgActive, true,
                false, true));
        finishButton.setTextColor(Theme.colorActive);
        finishButton.setTextSize(Theme.sizeMainNumeric);
        finishButton.setText("结束闹钟");
        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmFinish();
            }
        });
        finishButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1.0f));
        buttonsLayout.addView(finishButton);
        return buttonsLayout;
    }

    /** 闹钟延迟多少 */
    private void alarmDelay(TimeUnitNum delayPeriod) {
        exit();
        if (items.size() == 0 || calAlarm == null) {
            return;
        }
        if (delayPeriod == null) {
            delayPeriod = new TimeUnitNum(TimeUnitNum.TIMEUNIT_MINUTE, 10);
        }
        if (delayPeriod.num < 1) {
            return;
        }

        for (CalItem item : items) {
            // 清除本次提醒
            item.date.trigger = null;
            // 计算闹钟提醒时间
            Calendar c = Calendar.getInstance();
            // The lookup starts one second past the current instant.
            c.add(Calendar.SECOND, 1);
            // Taken before c is shifted by the delay, so it is the next regular occurrence, not
            // one after the snooze.
            TimeSet time = item.date.getNextTime(c);
            TimeUnitNum.addCalendar(c, delayPeriod);
            if (item.date.skipBegin == null) {
                item.date.skipBegin = new TimeSet(calAlarm);
            }
            item.date.trigger = new TimeSet(c);
            // 延迟后晚于下次提醒时间，则取消延迟
            if (item.date.trigger.compareByTimeOnly(time) > 0) {
                item.date.skipBegin = null;
                item.date.trigger = null;
                HintUtils.showToast(this, item.title + "延迟到" + time.getTimeString());
                continue;
            }
            HintUtils.showToast(this, item.title + "延迟" + delayPeriod.getPeriodString());
        }
        msgSender.updateItems(items);
    }

    /** 结束闹钟 */
    private void alarmFinish() {
        // Stops everything first; finish is called on both paths.
        exit();
        if (items.size() == 0 || calAlarm == null) {
            finish();
            return;
        }
        // Reports every queued item as done for this alarm time.
        msgSender.doneItems(items, calAlarm);
        finish();
    }

    /**
     * The head item's action is cast to CalAlarmAction, and its item is what AudioPlayer plays.
     */
    private void play() {
        stop();
        CalItem item = items.get(0);
        CalAlarmAction action = (CalAlarmAction) item.action;
        audioPlayer = new AudioPlayer(this, action.item);
        audioPlayer.play(onAudioResponse);
    }

    /**
     * The success flag and error message are not checked; a finished or a failed playback both
     * snooze and close the screen.
     */
    private AudioPlayer.OnAudioResponse onAudioResponse = new AudioPlayer.OnAudioResponse() {
        @Override
        public void onResponse(Uri uri, boolean success, String errorMsg) {
            LogAdapter.d("*********** Alarm play end ***********");
            alarmDelay(null);
            finish();
        }
    };

    /**
     * Safe to call repeatedly: the player is set to null after stopping, so later calls do
     * nothing.
     */
    public void stop() {
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    // 记录来电启动Activity之前的来电状态
    private int mInitialCallState;
    /**
     * Example: an alarm shown during a call records OFFHOOK; a second call ringing reports
     * RINGING, which snoozes and closes, while the later return to IDLE is ignored.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // 在初始化时，忽略当前本来电的回调
            if (state == TelephonyManager.CALL_STATE_IDLE
                    || state == mInitialCallState) {
                return;
            }

            // 有新来电时，延迟闹钟并结束本Activity
            alarmDelay(null);
            finish();
        }

    };

}
