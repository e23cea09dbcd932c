/*
 * Runs a word-by-word pronunciation session for one road node; subclasses supply only the road
 * type sent to the server and the title. onCreate reads the logged-in user from SharedPreferences
 * and loads the node's words. Each take is recorded, sent to scoreWord, and its scored card
 * replaces the plain one in scored[]. The next button moves on only once the current word has a
 * scored card, and on the last word it submits every scored card with the total recording time.
 * The click handler and the async callbacks share position, recording, scored and submitting.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.ClassifyDetalBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.SubmitLogicalBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Word training of one road node (extras "id", "level_id"; optional "istestFirst", "train_model",
 * "work_task_id"), shared by the syllable and vocabulary roads: the node's words are shown one at a
 * time (SceneVocabularyCardFragment), each take is recorded with BaseActivity's recorder and scored
 * by the server (scoreWord), and after the last word the training is submitted and its record
 * (TrainRecordDetailActivity) opens.
 */
public abstract class WordTrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Body type for the two JSON posts, scoreWord and submitWordTraining.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private String nodeId;
    private boolean istestFirst;
    private LoginUserBean dataBean;
    private TextView tv_record, tv_next;
    private SceneVocabularyCardFragment cardFragment;
    /**
     * Replaced by the server list in getWords and empty until then, so the record button does
     * nothing before the words load.
     */
    private List<ClassifyDetalBean.ListVoBean> words = new ArrayList<>();
    /** The scored card of each word, null until its take is scored. */
    private ClassifyDetalBean.ListVoBean[] scored = new ClassifyDetalBean.ListVoBean[0];
    /**
     * Index of the word on screen; only show() changes it.
     */
    private int position;
    private boolean recording;
    private long recordStart;
    /**
     * Sum of all take lengths in milliseconds, re-takes included, sent as whole seconds on submit.
     */
    private long recordMillis;
    /**
     * Blocks a second submit while one is in flight; it is reset only on error.
     */
    private boolean submitting;

    /** "0" syllable road, "1" vocabulary road. */
    protected abstract String roadType();

    protected abstract int titleRes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_train);
        // The ternary has type Object, so String.valueOf accepts an id stored as any type: int 12
        // becomes "12". A missing extra or bundle yields the text "null".
        nodeId = String.valueOf(getIntent().getExtras() == null ? null : getIntent().getExtras().get("id"));
        istestFirst = getIntent().getBooleanExtra("istestFirst", false);
        ((TextView) findViewById(R.id.tv_title)).setText(titleRes());
        findViewById(R.id.rl_back).setOnClickListener(this);
        tv_record = findViewById(R.id.tv_record);
        tv_record.setOnClickListener(this);
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        cardFragment = new SceneVocabularyCardFragment();
        // commitNow attaches the card fragment synchronously, so it is in place before any show()
        // call passes it data.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_card, cardFragment).commitNow();
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            // With no stored user, dataBean stays null and getWords returns early, so no words
            // load.
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
        getWords();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.tv_record:
                // The button toggles: a tap while recording stops and scores the take; otherwise
                // recording starts only when a word is on screen.
                if (recording) {
                    stopAndScore();
                } else if (position < words.size()) {
                    startRecording();
                }
                break;
            case R.id.tv_next:
                // Blocks moving on while recording or before the current word has a scored card.
                // Before the words load, scored has length 0, so position 0 fails the bounds check
                // and the toast shows. Since the user can only move past scored words, every slot
                // of scored is filled when submit runs from the last word.
                if (recording || position >= scored.length || scored[position] == null) {
                    ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_record_first));
                } else if (position < words.size() - 1) {
                    show(position + 1);
                } else {
                    submit();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When entered from the first test, back reopens RoadNewActivity with istestFirst before
        // this screen closes.
        if (istestFirst) {
            startActivity(new Intent(this, RoadNewActivity.class).putExtra("istestFirst", true));
        }
        finish();
    }

    private void startRecording() {
        // State changes only after the permission result, so a denied request leaves recording
        // false and the button text unchanged.
        new RxPermissions(this).request(Manifest.permission.RECORD_AUDIO).subscribe(granted -> {
            if (granted) {
                startRecond();
                recording = true;
                recordStart = System.currentTimeMillis();
                tv_record.setText(R.string.txt_stop_record);
            } else {
                ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_record_permission_needed));
            }
        });
    }

    private void show(int pos) {
        position = pos;
        // A word that already has a scored card shows that card, so redrawing a word keeps its
        // result.
        ClassifyDetalBean.ListVoBean card = scored[pos] != null ? scored[pos] : words.get(pos);
        // the card leaves its last position (total - 1) empty, so total is one more than the words
        cardFragment.setData(card, pos, words.size() + 1);
        tv_next.setText(pos == words.size() - 1 ? R.string.txt_submit_train : R.string.txt_next_word);
    }

    private void getWords() {
        if (dataBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());
        map.put("type", roadType());
        map.put("id", nodeId);
        ApiEngine.getInstance().getRoadWords(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ClassifyDetalBean>(this, true) {
                    @Override
                    public void onSuccess(ClassifyDetalBean bean) {
                        words = bean.getList();
                        // scored is resized to match the word list with every slot null, so each
                        // word needs its own take.
                        scored = new ClassifyDetalBean.ListVoBean[words.size()];
                        if (!words.isEmpty()) {
                            show(0);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        showError(msg, code);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void stopAndScore() {
        stopRecond();
        recording = false;
        // Takes of 2500 ms and 3800 ms give recordMillis 6300, which is submitted as "6".
        recordMillis += System.currentTimeMillis() - recordStart;
        tv_record.setText(R.string.txt_start_record);
        // The position is captured because it can change before the server answers, and the result
        // must be stored under the word that was recorded.
        final int pos = position;
        JsonObject body = new JsonObject();
        body.addProperty("user_id", dataBean.getUser_id());
        body.addProperty("type", roadType());
        body.addProperty("word_id", words.get(pos).getId());
        // NO_WRAP keeps the Base64 text free of line breaks inside the JSON string.
        body.addProperty("audio", Base64.encodeToString(getLastTakeWav(), Base64.NO_WRAP));
        ApiEngine.getInstance().scoreWord(RequestBody.create(JSON_TYPE, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ClassifyDetalBean.ListVoBean>(this, true) {
                    @Override
                    public void onSuccess(ClassifyDetalBean.ListVoBean bean) {
                        scored[pos] = bean;
                        // Redraws only if the scored word is still the one on screen.
                        if (position == pos) {
                            show(pos);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        showError(msg, code);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void submit() {
        if (submitting) {
            return;
        }
        submitting = true;
        JsonObject body = new JsonObject();
        body.addProperty("user_id", dataBean.getUser_id());
        body.addProperty("type", roadType());
        body.addProperty("id", nodeId);
        String trainModel = getIntent().getStringExtra("train_model");
        // A missing train_model is sent as "0". Homework launches from WorkVocabularyTrainActivity
        // pass "3" and a work_task_id, which is sent only when present.
        body.addProperty("train_model", trainModel == null ? "0" : trainModel);
        if (getIntent().getStringExtra("work_task_id") != null) {
            body.addProperty("work_task_id", getIntent().getStringExtra("work_task_id"));
        }
        body.addProperty("seconds", String.valueOf(recordMillis / 1000));
        JsonArray list = new JsonArray();
        // One entry per word in list order, taking the word id and record_url from each scored
        // card.
        for (ClassifyDetalBean.ListVoBean card : scored) {
            JsonObject take = new JsonObject();
            take.addProperty("word_id", card.getId());
            take.addProperty("record_url", card.getRecord_url());
            list.add(take);
        }
        body.add("list", list);
        ApiEngine.getInstance().submitWordTraining(RequestBody.create(JSON_TYPE, body.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SubmitLogicalBean>(this, true) {
                    @Override
                    public void onSuccess(SubmitLogicalBean bean) {
                        Intent intent = new Intent(WordTrainActivity.this, TrainRecordDetailActivity.class);
                        intent.putExtra("reportId", bean.getReport_train_id());
                        intent.putExtra("istestFirst", istestFirst);
                        startActivity(intent);
                        // This screen closes once the record opens, so back from the record skips
                        // it.
                        finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Cleared so the user can tap submit again after a failure.
                        submitting = false;
                        showError(msg, code);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void showError(String msg, String code) {
        // Shared error path: code "-105" opens NetWorkShowDialog's dialog over the current
        // activity, and other codes show msg as a red toast.
        if ("-105".equals(code)) {
            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
        } else {
            ToastNewUtils.getInstance(this).showRedTextVerToast(msg);
        }
    }
}
