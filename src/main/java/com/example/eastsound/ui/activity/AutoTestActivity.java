/*
 * Runs the automatic test on top of BaseTestActivity, one word at a time. When a word is shown,
 * onItemShown starts recording, after the word's demo audio when the tip is requested. The next
 * button calls scoreTake, which stops recording, uploads the last take as Base64 to scoreTestWord,
 * shows the score and calls answer. answer advances to the next word, which triggers onItemShown
 * again. The scoring flag blocks a second upload and keeps onResume from recording while a request
 * is pending.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.bean.TestListBean;
import com.example.eastsound.bean.TestWordScoreBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.util.voiceclick.VoiceManager;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Automatic clarity test ("test_type" "1" warm-up / "0" formal, "shouldAudioTip"): the microphone
 * records the child saying each word (with "shouldAudioTip" 1, after the word's demo has played);
 * "next" sends the take to scoreTestWord, shows its score and keeps the take's record_url as the
 * word's answer.
 */
public class AutoTestActivity extends BaseTestActivity {
    /**
     * Shows the score of the most recently scored word until the next score replaces it.
     */
    private TextView tv_item_score;
    /**
     * True from the upload of a take until its response arrives.
     */
    private boolean scoring = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auto_test;
    }

    @Override
    protected int getTitleId() {
        return R.string.txt_auto_pronunciation;
    }

    @Override
    protected String getTrainType() {
        return "auto";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_item_score = findViewById(R.id.tv_item_score);
        findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scoreTake();
            }
        });
    }

    @Override
    protected void onItemShown(final TestListBean item) {
        // With no tip requested, or no demo audio for this word, recording starts at once.
        if (getIntent().getIntExtra("shouldAudioTip", 0) != 1 || TextUtils.isEmpty(item.getTest_audio())) {
            startRecond();
            return;
        }
        // the demo first; the take is recorded when it has played (or could not be played)
        VoiceManager.instance().addVoicePlayListener(new VoiceManager.VoicePlayListener() {
            @Override
            public void onFinishPlay(String url) {
                startRecond();
            }

            @Override
            public void onErrorPlay() {
                startRecond();
            }

            // A stopped demo starts no recording here; onResume restarts the recorder after a
            // pause.
            @Override
            public void onStopPlay(String url) {
            }
        });
        VoiceManager.instance().play(item.getTest_audio(), true);
    }

    private void scoreTake() {
        TestListBean item = currentItem();
        // Returns when no word is shown (list not loaded yet, or every word answered) or when a
        // take is already being scored.
        if (item == null || scoring) {
            return;
        }
        scoring = true;
        // The take is ended before getLastTakeWav reads it for the upload.
        stopRecond();
        Map<String, String> map = new HashMap<>();
        map.put("test_id", item.getId());
        // NO_WRAP keeps the Base64 text free of line breaks inside the form value.
        map.put("audio", Base64.encodeToString(getLastTakeWav(), Base64.NO_WRAP));
        ApiEngine.getInstance().scoreTestWord(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TestWordScoreBean>(this, true) {
                    @Override
                    public void onSuccess(TestWordScoreBean bean) {
                        scoring = false;
                        tv_item_score.setText(getString(R.string.txt_test_word_score, item.getTest_word(), bean.getScore()));
                        // answer stores record_url as this word's answer and moves on; the next
                        // word's onItemShown starts a new recording.
                        answer("record_url", bean.getRecord_url());
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Clearing the flag and restarting recording below lets the child say the
                        // same word again after a failure.
                        scoring = false;
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(AutoTestActivity.this).showRedTextVerToast(msg);
                        }
                        startRecond();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both playback and recording stop while the screen is hidden, so onResume has to restart
        // the recorder.
        VoiceManager.instance().stop();
        stopRecond();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when a word is shown and no score is pending. A pending request restarts
        // recording itself: on error directly, on success through the next word.
        if (currentItem() != null && !scoring) {
            startRecond();
        }
    }
}
