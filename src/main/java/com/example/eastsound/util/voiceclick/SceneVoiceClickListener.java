package com.example.eastsound.util.voiceclick;

import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * VoiceClickListener for the rows of a scene record: before a row plays, it posts
 * "stopPlayVoice" so the screen stops its story audio and resets that speaker icon.
 */
public class SceneVoiceClickListener extends VoiceClickListener {

    public SceneVoiceClickListener(ImageView imageView, String url) {
        super(imageView, url);
    }

    @Override
    protected void beforePlay() {
        EventBus.getDefault().post("stopPlayVoice");
    }
}
