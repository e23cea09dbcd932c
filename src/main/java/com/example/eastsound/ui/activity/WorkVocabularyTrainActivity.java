package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.CheckHomeworkBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Syllable ("type" "音节") or word-class ("词类") homework of one homework day ("work_task_id"):
 * shows the assigned task and leads to the syllable or vocabulary road to practise it.
 */
public class WorkVocabularyTrainActivity extends BaseActivity {
    private String type;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_vocabulary_train);
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.txt_homework_train, type == null ? "" : type));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = findViewById(R.id.tv_content);
        findViewById(R.id.tv_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> road = "词类".equals(type) ? VocabularyRoadNewActivity.class : RoadNewActivity.class;
                startActivity(new Intent(WorkVocabularyTrainActivity.this, road));
            }
        });
        getTask(getIntent().getStringExtra("work_task_id"));
    }

    private void getTask(String workTaskId) {
        if (workTaskId == null) {
            return;
        }
        final String workType = "词类".equals(type) ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", workTaskId);
        ApiEngine.getInstance().getTaskList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<CheckHomeworkBean>>(this, true) {
                    @Override
                    public void onSuccess(List<CheckHomeworkBean> list) {
                        StringBuilder sb = new StringBuilder();
                        for (CheckHomeworkBean bean : list == null ? new ArrayList<CheckHomeworkBean>() : list) {
                            if (workType.equals(bean.getWork_type())) {
                                sb.append(bean.getTrain_name()).append("  ")
                                        .append(getString("1".equals(bean.getIs_complete()) ? R.string.txt_completed : R.string.txt_to_be_complete))
                                        .append('\n');
                            }
                        }
                        tv_content.setText(sb.toString().trim());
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
}
