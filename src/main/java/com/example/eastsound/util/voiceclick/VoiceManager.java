package com.example.eastsound.util.voiceclick;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays one sound at a time (an url, a file path or an asset) with a single MediaPlayer. Each
 * sound has a key (its url, or the name given with an asset). Listeners added before a play
 * belong to that play: they hear how it ends (finished, failed or stopped) and are then dropped.
 */
public class VoiceManager {

    public interface VoicePlayListener {
        void onFinishPlay(String url);

        void onErrorPlay();

        void onStopPlay(String url);
    }

    private interface Source {
        void setTo(MediaPlayer player) throws IOException;
    }

    private static VoiceManager instance;
    private MediaPlayer player;
    private String currentUrl;
    private List<VoicePlayListener> pending = new ArrayList<>();
    private List<VoicePlayListener> active = new ArrayList<>();

    public static synchronized VoiceManager instance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    /** The listener is told how the next play ends. */
    public void addVoicePlayListener(VoicePlayListener listener) {
        if (listener != null && !pending.contains(listener)) {
            pending.add(listener);
        }
    }

    /** Plays an url or file path; isNet prepares it in the background (for network sources). */
    public void play(final String url, boolean isNet) {
        start(url, new Source() {
            @Override
            public void setTo(MediaPlayer p) throws IOException {
                p.setDataSource(url);
            }
        }, isNet);
    }

    /** Plays an asset, known afterwards by name. */
    public void play(final AssetFileDescriptor fd, String name) {
        start(name, new Source() {
            @Override
            public void setTo(MediaPlayer p) throws IOException {
                p.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            }
        }, false);
    }

    /** Stops whatever is playing; its listeners hear onStopPlay. */
    public void stop() {
        if (player == null) {
            return;
        }
        String url = currentUrl;
        List<VoicePlayListener> listeners = release();
        for (VoicePlayListener l : listeners) {
            l.onStopPlay(url);
        }
    }

    /** Stops and frees the player if url is the sound playing now. */
    public void onDestory(String url) {
        if (url != null && url.equals(currentUrl)) {
            stop();
        }
    }

    private void start(String key, Source source, boolean async) {
        stop();
        active = pending;
        pending = new ArrayList<>();
        currentUrl = key;
        final MediaPlayer p = new MediaPlayer();
        player = p;
        p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player) {
                    String url = currentUrl;
                    for (VoicePlayListener l : release()) {
                        l.onFinishPlay(url);
                    }
                }
            }
        });
        p.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == player) {
                    fail();
                }
                return true;
            }
        });
        try {
            source.setTo(p);
            if (async) {
                p.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == player) {
                            mp.start();
                        }
                    }
                });
                p.prepareAsync();
            } else {
                p.prepare();
                p.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fail();
        }
    }

    private void fail() {
        for (VoicePlayListener l : release()) {
            l.onErrorPlay();
        }
    }

    /** Frees the player and hands back the listeners of the play that ended. */
    private List<VoicePlayListener> release() {
        MediaPlayer p = player;
        player = null;
        currentUrl = null;
        List<VoicePlayListener> listeners = active;
        active = new ArrayList<>();
        if (p != null) {
            try {
                p.stop();
            } catch (IllegalStateException ignored) {
                // not started yet
            }
            p.release();
        }
        return listeners;
    }
}
