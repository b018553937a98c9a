/*
 * Plays an alarm described by an AudioItem: optional repeating vibration, then a MediaPlayer on
 * the alarm stream with a linear fade-in, stopping after a set time or a set number of plays. All
 * timing runs through one Handler: play() posts ACTION_VIBRATOR and ACTION_AUDIO, audioPlay()
 * schedules ACTION_VOLUME steps once a second plus ACTION_STOP, and stop() removes every pending
 * message. The listener given to play() is told of success on a scheduled stop and of failure on a
 * player error. The Handler uses the no-argument constructor, so it runs on the looper of the
 * thread that builds the player.
 */
package com.zentezo.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.obvarex.calendar.R;
import com.obvarex.calendar.util.Config;

import java.io.IOException;

public class AudioPlayer {
    public interface OnAudioResponse {
        void onResponse(Uri uri, boolean success, String errorMsg);
    }
    /**
     * Set by play(); both the ACTION_STOP handler and the error listener call it.
     */
    private OnAudioResponse response;

    // Param
    private Context ctx;
    private AudioItem audioItem;

    private static final String TAG = "AudioPlayer";

    private static final int ACTION_VIBRATOR = 1;
    private static final int ACTION_AUDIO = 2;

    //渐大音量
    private static final int ACTION_VOLUME = 3;
    //播放结束
    private static final int ACTION_STOP = 4;
    /**
     * 500 ms wait, then 500 ms on; with repeat index 0 this cycles until cancel().
     */
    private static final long[] sVibratePattern = new long[] { 500, 500 };
    // Volume Mid
    private int countMid;
    /**
     * Current player volume as a 0..1 fraction; volumeStep is added to it once a second during
     * fade-in and is 0 without one. countMid, above, counts finished plays downward when duration
     * is negative.
     */
    private float volumeMid;
    private float volumeStep;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ACTION_VIBRATOR:
                vibratorPlay();
                break;
            case ACTION_AUDIO:
                audioPlay();
                break;
            case ACTION_VOLUME:
                volumeChange();
                break;
            case ACTION_STOP:
                // stop() runs first, so the listener is called with the player already released
                // and the vibration cancelled.
                stop();
                response.onResponse(audioItem.path, true, null);
                break;
            default:
                break;
            }
        }
    };

    // Vibrator
    private Vibrator mVibrator;

    // Audio
    private MediaPlayer mMediaPlayer;
    // Play status
    private boolean mPlaying = false;

    public AudioPlayer(Context context, AudioItem item) {
        ctx = context;
        audioItem = item;
    }

    public void play(OnAudioResponse listener) {
        LogAdapter.d(TAG, "play");
        response = listener;
        // 待控制震动和铃声都停止，否则可能会有重复的
        stop();

        // Any nonzero vibrate starts vibration at once; a negative value also lets the audio start
        // at once, and the vibration keeps running alongside it.
        if (audioItem.vibrate != 0) {
            // 唤醒震动
            handler.obtainMessage(ACTION_VIBRATOR).sendToTarget();
        }
        // 播放声音，震动秒数大于0时延后播放
        if (audioItem.vibrate <= 0) {
            handler.obtainMessage(ACTION_AUDIO).sendToTarget();
        } else {
            Message msg = handler.obtainMessage(ACTION_AUDIO);
            // For example, vibrate 5 delays the audio by 5000 ms, and audioPlay then ends the
            // vibration.
            handler.sendMessageDelayed(msg, audioItem.vibrate * 1000);
        }

        // 设置play的状态
        mPlaying = true;
    }

    /**
     * Does nothing unless playing; the stop() at the start of play() runs before new messages are
     * posted, so it clears only those of an earlier run.
     */
    public void stop() {
        if (mPlaying) {
            LogAdapter.d(TAG, "stop");
            mPlaying = false;
            // Remove All message and runnable
            handler.removeCallbacksAndMessages(null);
            // Release audio
            audioStop();
            // Release vibrator
            vibratorStop();
        }
    }

    private void vibratorPlay() {
        if (audioItem.vibrate != 0) {
            if (mVibrator == null) {
                mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            }
            mVibrator.vibrate(sVibratePattern, 0);
        }
    }

    private void vibratorStop() {
        if (mVibrator != null) {
            mVibrator.cancel();
            // Nulled so the next vibratorPlay fetches the service again.
            mVibrator = null;
        }
    }

    private void audioPlay() {
        // A positive vibrate is a lead-in that ends when the sound starts; a negative one is left
        // running.
        if (audioItem.vibrate > 0) {
            vibratorStop();
        }
        // 释放音频资源
        audioStop();

        // 如果音量为0或者无音量状态，则不播放
        boolean isEnable = Config.speakerRestore(ctx);
        // With volume 0 or speakerRestore false no sound is played; only a stop 30 seconds later
        // is scheduled, in the else branch.
        if (audioItem.volume != 0 && isEnable) {
            AudioManager mgr = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            int alarmVolumeLevel = mgr.getStreamVolume(AudioManager.STREAM_ALARM);
            boolean silent = mgr.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
            // An alarm stream at 0 or a silent ringer skips the sound unless mandatoryAlarm is
            // set; the alarm still ends after 30 seconds.
            if ((alarmVolumeLevel == 0 || silent) && !audioItem.mandatoryAlarm) { // 静音直接退出
                // 闹钟30秒后自动结束
                Message msg = handler.obtainMessage(ACTION_STOP);
                handler.sendMessageDelayed(msg, 30 * 1000);
                return;
            }

            // 音量每秒线性增加，直到audioItem.volume
            this.countMid = 0;
            if (audioItem.increase > 0) {
                // 在increase秒内完成声音的渐大
                volumeMid = audioItem.volume / (100.0f * audioItem.increase);
                volumeStep = volumeMid;
                // 声音渐大任务
                Message msg = handler.obtainMessage(ACTION_VOLUME);
                handler.sendMessageDelayed(msg, 1000);
            } else {
                // Without fade-in the full target starts at once, for example 80 gives 0.8, and no
                // ACTION_VOLUME step is scheduled.
                volumeMid = audioItem.volume / 100.0f;
                volumeStep = 0;
            }

            // 闹钟一段时间后结束
            if (audioItem.duration > 0) {
                // Only a positive duration schedules a timed stop; 0 loops until stop() is called,
                // and a negative value is counted by the completion listener.
                Message msg = handler.obtainMessage(ACTION_STOP);
                handler.sendMessageDelayed(msg, audioItem.duration * 1000);
            }

            mMediaPlayer = new MediaPlayer();

            // 设置初始音量
            mMediaPlayer.setVolume(volumeMid, volumeMid);
            
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogAdapter.e(TAG, "Error occurred while playing audio.");
                    // The player is released and cleared so audioStop() does not touch it, and
                    // stop() drops the pending steps and the vibration. Returning true keeps the
                    // completion listener from running.
                    mp.stop();
                    mp.release();
                    mMediaPlayer = null;
                    stop();
                    response.onResponse(audioItem.path, false, "Error occurred while playing audio.");
                    return true;
                }
            });
            // 按次数重复播放任务
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A negative duration turns looping off, so each play completes here. countMid
                    // starts at 0 and drops by one per play, so -3 stops after the third play.
                    if (audioItem.duration < 0) {
                        countMid--;
                        if (countMid <= audioItem.duration) {
                            handler.obtainMessage(ACTION_STOP).sendToTarget();
                        } else {
                            mp.start();
                        }
                    }
                }
            });

            try {
                // Source order: the explicit Uri, then the bundled resource, then the system
                // default alarm sound.
                if (audioItem.path != null) {
                    mMediaPlayer.setDataSource(ctx, audioItem.path);
                } else if (audioItem.resId != 0) {
                    setDataSourceFromResource(ctx.getResources(), mMediaPlayer, audioItem.resId);
                } else {
                    Uri alarmNoise = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    mMediaPlayer.setDataSource(ctx, alarmNoise);
                }
                startAlarm(mMediaPlayer);
            } catch (Exception ex) {
                LogAdapter.d(TAG, "Using the fallback ringtone");
                // Use the fallback ringtone.
                try {
                    // reset() returns the player to the idle state, so a new data source can be
                    // set.
                    mMediaPlayer.reset();
                    setDataSourceFromResource(ctx.getResources(), mMediaPlayer, R.raw.fallbackring);
                    startAlarm(mMediaPlayer);
                } catch (Exception e) {
                    LogAdapter.e(TAG, "Failed to play fallback ringtone", e);
                }
            }
        } else {
            // 闹钟30秒后自动结束
            Message msg = handler.obtainMessage(ACTION_STOP);
            handler.sendMessageDelayed(msg, 30 * 1000);
        }
    }

    /**
     * Stops audio playing.
     */
    private void audioStop() {
        // Release Audio
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // Cleared so fade steps and the error path see no player.
            mMediaPlayer = null;
        }
    }

    private void volumeChange() {
        // Steps that arrive after stop() or after the player is gone are ignored.
        if (mMediaPlayer != null && mPlaying) {
            volumeMid = volumeMid + volumeStep;
            // When the next step would pass the target, nothing more is scheduled and the player
            // keeps the previous volume.
            if (volumeMid * 100 > audioItem.volume) {
                return;
            }
            mMediaPlayer.setVolume(volumeMid, volumeMid);
            Message msg = handler.obtainMessage(ACTION_VOLUME);
            handler.sendMessageDelayed(msg, 1000);
        }
    }

    // Do the common stuff when starting the alarm.
    private void startAlarm(MediaPlayer player)
            throws IOException, IllegalArgumentException,
            IllegalStateException {
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        // Loops for zero or positive duration, so the sound lasts until a timed or manual stop.
        if (audioItem.duration >= 0) {
            player.setLooping(true);
        }
        player.prepare();
        player.start();
    }

    private void setDataSourceFromResource(Resources resources,
            MediaPlayer player, int res) throws IOException {
        // The descriptor covers only this resource's bytes inside the package file, hence the
        // offset and length; it is closed once the source is set.
        AssetFileDescriptor afd = resources.openRawResourceFd(res);
        if (afd != null) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getLength());
            afd.close();
        }
    }
}
