/*
 * Runs the word list of a clarity test. getTestList loads the words, resets index to 0 and calls
 * showItem, which displays the word at index and hands it to the subclass through onItemShown. A
 * subclass reports each result with answer, which appends a map of test_id and one key, increments
 * index and shows the next word. Once index passes the end, finishTest either opens the warm-up
 * finish screen or sends every answer as a JSON list through submitTest. Subclasses supply the
 * layout, title and train type, and read the shown word through currentItem.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TestListBean;
import com.example.eastsound.bean.VoiceResultBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Common flow of the clarity tests: loads the words of getTestList("test_type": "1" warm-up,
 * "0" formal), shows them one by one and collects an answer per word (the scored take's
 * record_url, or the adult's mark). A warm-up ends in HotTestFinishActivity; a formal test is
 * submitted (submitTest, scored by the server) and its result opens in TestResultActivity.
 */
public abstract class BaseTestActivity extends BaseActivity {
    /**
     * Words in the order the server returned them; index points into this list.
     */
    protected final List<TestListBean> testList = new ArrayList<>();
    /**
     * One map per answered word, in answer order; Gson turns the list into the "list" field on
     * submit.
     */
    private final List<Map<String, String>> answers = new ArrayList<>();
    /**
     * Position of the shown word; it equals testList.size() once every word is answered.
     */
    private int index = 0;
    /**
     * Raw extra. getTestList sends null as "0", and finishTest treats only "1" as a warm-up, so
     * null runs as a formal test.
     */
    private String test_type;
    private TextView tv_progress;
    private TextView tv_test_word;
    private TextView tv_test_pinyin;
    private ImageView im_test_pic;

    protected abstract int getLayoutId();

    protected abstract int getTitleId();

    /** "auto" or "manual", as HotTestFinishActivity reads train_type. */
    protected abstract String getTrainType();

    /** Called when a word is shown. */
    protected void onItemShown(TestListBean item) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        test_type = getIntent().getStringExtra("test_type");
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleId());
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_progress = findViewById(R.id.tv_progress);
        tv_test_word = findViewById(R.id.tv_test_word);
        tv_test_pinyin = findViewById(R.id.tv_test_pinyin);
        im_test_pic = findViewById(R.id.im_test_pic);
        getTestList();
    }

    private void getTestList() {
        Map<String, String> map = new HashMap<>();
        map.put("test_type", test_type == null ? "0" : test_type);
        ApiEngine.getInstance().getTestList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<TestListBean>>(this, true) {
                    @Override
                    public void onSuccess(List<TestListBean> list) {
                        // A null list leaves testList empty, so showItem goes straight to
                        // finishTest.
                        testList.clear();
                        if (list != null) {
                            testList.addAll(list);
                        }
                        index = 0;
                        showItem();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void showItem() {
        // Running past the end, or an empty list, ends the test. For example, with 10 words, index
        // 10 calls finishTest.
        if (index >= testList.size()) {
            finishTest();
            return;
        }
        TestListBean item = testList.get(index);
        // Progress is 1-based: index 2 of 10 words shows as 3 of 10.
        tv_progress.setText(getString(R.string.txt_test_progress, index + 1, testList.size()));
        tv_test_word.setText(item.getTest_word());
        tv_test_pinyin.setText(item.getTest_pinyin());
        // An empty image URL skips loading, and im_test_pic keeps what it showed before.
        if (!TextUtils.isEmpty(item.getTest_img())) {
            Glide.with(this).load(item.getTest_img()).into(im_test_pic);
        }
        // The hook runs after the views are updated, so a subclass can start audio or recording
        // for the word on screen.
        onItemShown(item);
    }

    /** The word shown, or null when there is none (yet). */
    protected TestListBean currentItem() {
        // Null before the list arrives and after the last word is answered.
        return index < testList.size() ? testList.get(index) : null;
    }

    /** Keeps the answer for the shown word (key: "record_url" or "correct") and goes on to the next one. */
    protected void answer(String key, String value) {
        // An answer that arrives after the last word is dropped, so no entry is added past the
        // list.
        if (index >= testList.size()) {
            return;
        }
        TestListBean item = testList.get(index);
        // LinkedHashMap keeps test_id first in each serialized JSON object.
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("test_id", item.getId());
        answer.put(key, value);
        answers.add(answer);
        // Advancing and then calling showItem leads straight to the next word or to finishTest.
        index++;
        showItem();
    }

    private void finishTest() {
        // Warm-up answers are not sent. The finish screen receives the train type and the audio
        // tip setting instead.
        if ("1".equals(test_type)) {
            Intent intent = new Intent(this, HotTestFinishActivity.class);
            intent.putExtra("train_type", getTrainType());
            intent.putExtra("shouldAudioTip", getIntent().getIntExtra("shouldAudioTip", 0));
            startActivity(intent);
            finish();
        } else {
            submitTest();
        }
    }

    private void submitTest() {
        String user = SharedPreferencesUtil.getInstance().getString("user");
        // With no stored user, or no answers, the activity closes without submitting.
        if (TextUtils.isEmpty(user) || answers.isEmpty()) {
            finish();
            return;
        }
        Map<String, String> map = new HashMap<>();
        // user_id is taken from the LoginUserBean JSON stored under "user".
        map.put("user_id", new Gson().fromJson(user, LoginUserBean.class).getUser_id());
        map.put("test_mode", getTrainType());
        map.put("list", new Gson().toJson(answers));
        ApiEngine.getInstance().submitTest(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<VoiceResultBean>(this, true) {
                    @Override
                    public void onSuccess(VoiceResultBean bean) {
                        // A null result closes the activity without opening the result screen.
                        if (bean != null) {
                            Intent intent = new Intent(BaseTestActivity.this, TestResultActivity.class);
                            intent.putExtra("report_train_id", bean.getReport_train_id());
                            startActivity(intent);
                        }
                        finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // On failure the activity stays open and the answers stay in memory.
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(BaseTestActivity.this).showRedTextVerToast(getString(R.string.txt_submit_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
