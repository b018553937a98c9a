/*
 * Holds the settings for one alarm sound: where the audio comes from, vibration, play length,
 * fade-in time and volume. AudioPlayer reads these fields to choose what to play, how loud, and
 * when to stop.
 */
package com.zentezo.util;

import android.net.Uri;

public class AudioItem {
    // 默认的音量渐大时长，单位：秒
    public static final int INCREASE_SECONDS = 10;
    public static final int VIBRATE_SECONDS = 10;
    // 默认声音播放的最长时间，单位：秒（0表示不受限制）
    public static final int DURATION_DEFAULT = 60;
    // 默认声音播放的音量，有效值：0~100（0表示静音）
    public static final int VOLUME_DEFAULT = 80;

    // 如果path不为空，先播放path的音频，path为空则使用resId播放音频
    public Uri path = null;
    public int resId = 0;

    // 非0时开启震动；大于0时先震动该秒数，再播放声音
    public int vibrate = 0;

    // 指闹钟播放的总时长，单位：秒，在此时间之后铃声和震动都应该停止
    // 负数表示播放的次数
    public int duration;

    // 指电话音量从0持续增加到目标音量的距离，单位是秒（0表示直接播放到volume指定的音量）
    public int increase;

    // 指播放时电话音量大小，取0-100之间的正整数，0表示静音（静音无法控制，不会播放音频）
    public int volume;

    // 强制铃声，即使铃声最小也会响
    public boolean mandatoryAlarm;

    /**
     * Defaults give 80% volume reached over a 10-second fade-in, with a stop after 60 seconds.
     */
    public AudioItem() {
        this.resId = 0;
        this.vibrate = 0;
        this.mandatoryAlarm = false;
        this.volume = VOLUME_DEFAULT;
        this.increase = INCREASE_SECONDS;
        this.duration = DURATION_DEFAULT;
    }

    /**
     * For a bundled sound with no fade-in; duration -1 makes AudioPlayer play it once, with no
     * looping, and then stop.
     */
    public AudioItem(int resId) {
        this.resId = resId;
        this.vibrate = 0;
        this.mandatoryAlarm = false;
        this.volume = VOLUME_DEFAULT;
        this.increase = 0;
        this.duration = -1;
    }

    /**
     * Copies every field into a new item; the Uri is shared by reference, which is enough because
     * android.net.Uri is immutable.
     */
    public AudioItem deepClone() {
        AudioItem item = new AudioItem();

        item.path = this.path;
        item.resId = this.resId;
        item.volume = this.volume;
        item.increase = this.increase;
        item.duration = this.duration;
        item.vibrate = this.vibrate;
        item.mandatoryAlarm = this.mandatoryAlarm;

        return item;
    }
}
