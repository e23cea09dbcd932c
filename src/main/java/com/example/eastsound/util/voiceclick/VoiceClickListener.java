package com.example.eastsound.util.voiceclick;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.example.eastsound.R;

/**
 * Click handler of a speaker icon: plays the recording at url through VoiceManager, or stops it
 * if that icon is the one playing. While it plays, the icon's background is the animated speaker
 * (trumpet_anim); afterwards its own background comes back.
 */
public class VoiceClickListener implements View.OnClickListener {

    /** The click listener whose sound is playing now. */
    private static VoiceClickListener playing;

    private final ImageView imageView;
    private final String url;
    private Drawable original;
    private AnimationDrawable anim;

    public VoiceClickListener(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        boolean same = playing != null && playing.imageView == imageView && TextUtils.equals(playing.url, url);
        // Whatever plays is stopped first, so its icon is reset before this one changes.
        VoiceManager.instance().stop();
        if (same || TextUtils.isEmpty(url)) {
            return;
        }
        beforePlay();
        VoiceManager.instance().addVoicePlayListener(new VoiceManager.VoicePlayListener() {
            @Override
            public void onFinishPlay(String voiceUrl) {
                ended();
            }

            @Override
            public void onErrorPlay() {
                ended();
            }

            @Override
            public void onStopPlay(String voiceUrl) {
                ended();
            }
        });
        playing = this;
        animate(true);
        VoiceManager.instance().play(url, true);
    }

    /** Called before a new sound starts; subclasses stop other players here. */
    protected void beforePlay() {
    }

    private void ended() {
        animate(false);
        if (playing == this) {
            playing = null;
        }
    }

    /** Runs the speaker animation (R.drawable.trumpet_anim) as background, or puts back the icon. */
    private void animate(boolean run) {
        if (run) {
            original = imageView.getBackground();
            imageView.setBackgroundResource(R.drawable.trumpet_anim);
            if (imageView.getBackground() instanceof AnimationDrawable) {
                anim = (AnimationDrawable) imageView.getBackground();
                anim.start();
            }
        } else if (anim != null) {
            anim.stop();
            if (imageView.getBackground() == anim) {
                imageView.setBackground(original);
            }
            anim = null;
        }
    }
}
