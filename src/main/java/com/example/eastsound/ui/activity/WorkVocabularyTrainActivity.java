/*
 * Opens a syllable or word-class homework task. getWorkTask looks up the task by the
 * "work_task_id" extra, and the matching training screen is launched for the task's content and
 * level. This screen then finishes, so back from the training does not return here. A missing task
 * id sends nothing, and failures other than code "-105" print the server message in tv_content.
 */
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

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Syllable ("type" "音节") or word-class ("词类") homework task ("work_task_id"): looks up the
 * task's road node (getWorkTask) and trains its words in SyllableTrainActivity /
 * VocabularyTrainActivity in homework mode (train_model "3", the task's work_task_id), which
 * submits them for the task and shows the record.
 */
public class WorkVocabularyTrainActivity extends BaseActivity {
    private String type;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_vocabulary_train);
        // The type extra is used only for the title and the choice of training screen; null leaves
        // an empty title part.
        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.txt_homework_train, type == null ? "" : type));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = findViewById(R.id.tv_content);
        getTask(getIntent().getStringExtra("work_task_id"));
    }

    private void getTask(final String workTaskId) {
        if (workTaskId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", workTaskId);
        ApiEngine.getInstance().getWorkTask(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckHomeworkBean>(this, true) {
                    @Override
                    public void onSuccess(CheckHomeworkBean bean) {
                        // Only the exact text "词类" selects VocabularyTrainActivity; any other
                        // value, null included, trains on the syllable road.
                        Class<?> training = "词类".equals(type) ? VocabularyTrainActivity.class : SyllableTrainActivity.class;
                        Intent intent = new Intent(WorkVocabularyTrainActivity.this, training);
                        // content_id becomes the node "id" that WordTrainActivity reads as any
                        // type, and level_id is passed along with it.
                        intent.putExtra("id", bean.getContent_id());
                        intent.putExtra("level_id", bean.getLevel_id());
                        // "3" together with the work_task_id makes WordTrainActivity submit the
                        // training for this task.
                        intent.putExtra("train_model", "3");
                        intent.putExtra("work_task_id", workTaskId);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            tv_content.setText(msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
