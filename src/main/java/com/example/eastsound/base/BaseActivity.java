package com.example.eastsound.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.example.eastsound.Interface.RecondObserver;
import com.example.eastsound.bean.MsgEvent;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Base of the app's screens. It registers the screen with EventBus when it has @Subscribe
 * methods, tracks the current screen, posts MsgEvent("NETWORK_CONNECT") when the connection comes
 * back, checks the network on start for screens that ask for it, and offers a microphone level
 * meter (setRecondObserver, addRecond, startRecond, stopRecond) that also keeps the last take
 * (getLastTakeWav).
 */
public class BaseActivity extends AppCompatActivity {
    private static final int SAMPLE_RATE = 16000;
    /** 100 ms of 16 kHz mono samples per level reading. */
    private static final int BUFFER_SAMPLES = SAMPLE_RATE / 10;
    /** The connection state last seen by any screen; null before the first check. */
    private static Boolean lastConnected;

    private boolean isCheckNetWork = false;
    private BroadcastReceiver networkReceiver;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RecondObserver recondObserver;
    private AudioRecord audioRecord;
    private volatile Thread recordThread;
    /** PCM16 little-endian samples of the last take, from startRecond to stopRecond. */
    private final ByteArrayOutputStream lastTake = new ByteArrayOutputStream();

    /** Called before super.onCreate: on start, a screen without connection shows the network dialog. */
    protected void setIsCheckNetWork() {
        isCheckNetWork = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (hasSubscribeMethod() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (isCheckNetWork) {
            // after the subclass's onCreate, so that a screen that finishes at once shows nothing
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed() && !isConnected()) {
                        NetWorkShowDialog.showNetworkErrorDialog(BaseActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyActivityManager.getInstance().setCurrentActivity(this);
        if (lastConnected == null) {
            lastConnected = isConnected();
        }
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean connected = isConnected();
                if (connected && Boolean.FALSE.equals(lastConnected)) {
                    EventBus.getDefault().post(new MsgEvent("NETWORK_CONNECT"));
                }
                lastConnected = connected;
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (networkReceiver != null) {
            try {
                unregisterReceiver(networkReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            networkReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        stopRecond();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** EventBus refuses classes without @Subscribe methods, so look for one below BaseActivity. */
    private boolean hasSubscribeMethod() {
        for (Class<?> c = getClass(); c != null && c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- microphone level

    public void setRecondObserver(RecondObserver observer) {
        recondObserver = observer;
    }

    /** Prepares the microphone (16 kHz mono PCM16). Without the permission it stays unprepared. */
    public void addRecond() {
        if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
            return;
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BUFFER_SAMPLES * 4));
        } catch (RuntimeException e) {
            audioRecord = null;
            return;
        }
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /** Starts recording; every 100 ms the level in dB goes to the observer on the main thread. */
    public void startRecond() {
        if (recordThread != null) {
            return;
        }
        addRecond();
        if (audioRecord == null) {
            return;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            return;
        }
        synchronized (lastTake) {
            lastTake.reset();
        }
        final AudioRecord record = audioRecord;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLevels(record);
            }
        }, "recond-level");
        recordThread = thread;
        thread.start();
    }

    public void stopRecond() {
        Thread thread = recordThread;
        recordThread = null;
        if (audioRecord != null && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException ignored) {
            }
        }
        if (thread != null) {
            try {
                thread.join(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The last take as a WAV file (16 kHz mono PCM16); empty of samples when nothing was recorded. */
    public byte[] getLastTakeWav() {
        byte[] pcm;
        synchronized (lastTake) {
            pcm = lastTake.toByteArray();
        }
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes()).putInt(pcm.length).put(pcm);
        return wav.array();
    }

    private void readLevels(AudioRecord record) {
        short[] buffer = new short[BUFFER_SAMPLES];
        final Thread self = Thread.currentThread();
        while (recordThread == self) {
            long start = System.nanoTime();
            int read = record.read(buffer, 0, buffer.length);
            if (read > 0) {
                synchronized (lastTake) {
                    for (int i = 0; i < read; i++) {
                        lastTake.write(buffer[i] & 0xff);
                        lastTake.write((buffer[i] >> 8) & 0xff);
                    }
                }
                double sum = 0;
                for (int i = 0; i < read; i++) {
                    sum += (double) buffer[i] * buffer[i];
                }
                double rms = Math.sqrt(sum / read);
                final double db = rms < 1 ? 0 : 20 * Math.log10(rms);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recordThread == self && recondObserver != null) {
                            recondObserver.getRecondSound(db);
                        }
                    }
                });
            }
            // keep to real time (wall clock) even when read returns at once
            long wait = (read > 0 ? read * 1000L / SAMPLE_RATE : 100) - (System.nanoTime() - start) / 1000000L;
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
