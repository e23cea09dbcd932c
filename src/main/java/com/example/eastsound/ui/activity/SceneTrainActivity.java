package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Scene training (portrait cards): shows the scene picture and opens the question screen. Answers
 * kept when the child goes back from the first question (result 1001) are passed in again.
 * LogicalTrainActivity and SceneTrainLanActivity reuse it with their own layout and question screen.
 */
public class SceneTrainActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_ANSWER = 1;
    protected Bundle params;
    private ImageView im_card;
    private ArrayList<CardVOBean> cardVOBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(params.getString("train_name"));
        ((TextView) findViewById(R.id.tv_level)).setText(params.getString("level"));
        im_card = findViewById(R.id.im_card);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
        getCardQuestion();
    }

    protected int layoutId() {
        return R.layout.activity_scene_train;
    }

    /** The question screen opened by the start button. */
    protected Class<?> answerActivity() {
        return SceneAnswerQuestionActivity.class;
    }

    private void getCardQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put("train_scene_id", params.getString("train_scene_id"));
        ApiEngine.getInstance().getCardQuestion(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CardQuestionBean>>(this, true) {
                    @Override
                    public void onSuccess(List<CardQuestionBean> list) {
                        if (list != null && list.size() > 0) {
                            Glide.with(SceneTrainActivity.this).load(list.get(0).getCard_img()).into(im_card);
                        }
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.tv_start) {
            Bundle bundle = new Bundle(params);
            if (bundle.getString("train_model") == null) {
                bundle.putString("train_model", "0");
            }
            bundle.putString("report_train_id", "");
            bundle.putString("voiceRecordUrl", "");
            bundle.putSerializable("cardVOBeanList", cardVOBeanList);
            startActivityForResult(new Intent(this, answerActivity()).putExtras(bundle), REQUEST_ANSWER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ANSWER) {
            return;
        }
        if (resultCode == 1001 && data != null && data.getSerializableExtra("cardVOBeanList") != null) {
            cardVOBeanList = new ArrayList<>((List<CardVOBean>) data.getSerializableExtra("cardVOBeanList"));
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
