/*
 * Holds a SoundPool with two short sounds, plus two vibration patterns. initSound creates the pool
 * and fills soundIds. It must run before release, which calls soundPool.release directly. The
 * vibration methods need no setup and use the application instance rather than the stored context.
 */
package com.lannenex.cannfcqp.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import com.lannenex.cannfcqp.R;
import com.lannenex.cannfcqp.baseCommon.MyApplication;

import java.util.HashMap;
import java.util.Map;

public class SoundAndShake {

    private SoundPool soundPool;
    private Map<String, Integer> soundIds;
    private Context context;

    public SoundAndShake(Context context) {
        this.context = context;
    }

    public void initSound() {
        // The test is strictly greater, so API 21 also takes the constructor branch below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
            soundPoolBuilder.setMaxStreams(1);
            // audio attributes
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            soundPoolBuilder.setAudioAttributes(attrBuilder.build());
            soundPool = soundPoolBuilder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        }
        soundIds = new HashMap<>();
        // This first load's id is not stored; the "error" entry refers to the separate load two
        // lines down.
        soundPool.load(context, R.raw.error, 1);
        soundIds.put("ok", soundPool.load(context, R.raw.ok, 1));
        soundIds.put("error", soundPool.load(context, R.raw.error, 1));
    }

    public void buzzShort() {
        vibrateShort();
    }

    public void buzzPattern(){
        vibratePattern();
    }


    public void release() {
        soundPool.release();
    }


    public void vibrateShort(){
        Vibrator vibrator = (Vibrator) MyApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // No delay, one 180 ms pulse, and -1 means no repeat.
        vibrator.vibrate(new long[]{0, 180}, -1);
    }

    public void vibratePattern(){
        Vibrator vibrator = (Vibrator) MyApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
        // Three 180 ms pulses with 50 ms gaps, 640 ms in total, played once.
        vibrator.vibrate(new long[]{0, 180, 50, 180, 50, 180}, -1);
    }
}
