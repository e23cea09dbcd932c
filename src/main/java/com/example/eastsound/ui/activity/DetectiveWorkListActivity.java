/*
 * Lists the levels of one detective homework task and sends each tap either into a level game or
 * into the record of a finished level. The task id is read from the intent once in onCreate. Every
 * onResume asks getWorkDetectiveList for the levels again and replaces the rows the adapter shows.
 * On a tap, the bean's train_type picks the screen and is_complete picks between playing the level
 * and viewing its record.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.DetectiveWorkListAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.WorkDetectiveBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detective homework task ("work_task_id"): its levels (getWorkDetectiveList) through
 * DetectiveWorkListAdapter. An open level starts its game in homework mode (train_model "3", the
 * level's own work_task_id), as SelectDetectiveLevelActivity starts it; a complete one opens its
 * record, as HistoryRecordActivity does.
 */
public class DetectiveWorkListActivity extends BaseActivity {
    /**
     * Indexed by the level's train_type parsed as an int: 0 investigation, 1 find-error, 2 small
     * report, 3 new discovery, 4 drawing. For example, train_type "1" opens FindErrorLanActivity.
     */
    private static final Class<?>[] GAMES = {InvestigationLanActivity.class, FindErrorLanActivity.class,
            SmallReportLanActivity.class, NewDiscoveryActivity.class, DrawLanActivity.class};
    /**
     * Handed to the adapter by reference, so it is refilled in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private final List<WorkDetectiveBean> dataList = new ArrayList<>();
    private DetectiveWorkListAdapter workListAdapter;
    private String work_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detective_work_list);
        // Null when the extra is missing; getDataList then sends no request and the list stays
        // empty.
        work_task_id = getIntent().getStringExtra("work_task_id");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_detective_homework);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        workListAdapter = new DetectiveWorkListAdapter(dataList);
        recyclerView.setAdapter(workListAdapter);
        workListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkDetectiveBean bean = dataList.get(position);
                // train_type serves both as the index into GAMES and as the record chooser below.
                int level = Integer.parseInt(bean.getTrain_type());
                Intent intent;
                // Only "1" counts as complete; any other value, null included, starts the game.
                if ("1".equals(bean.getIs_complete())) {
                    // Levels 0 to 2 share InvestigationRecordActivity, which takes the id under
                    // "reportId". Levels 3 and up take it as "report_train_id": 3 goes to the
                    // new-discovery record and anything higher to the drawing record.
                    if (level < 3) {
                        intent = new Intent(DetectiveWorkListActivity.this, InvestigationRecordActivity.class);
                        intent.putExtra("reportId", bean.getReport_train_id());
                    } else {
                        intent = new Intent(DetectiveWorkListActivity.this, level == 3 ? NewDiscoveryRecordActivity.class : DrawRecordActivity.class);
                        intent.putExtra("report_train_id", bean.getReport_train_id());
                    }
                    // "3" marks homework mode for the record screen, as it does for the games.
                    intent.putExtra("train_model", "3");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("sceneId", bean.getSceneId());
                    bundle.putString("train_name", bean.getScene_name());
                    bundle.putString("train_model", "3");
                    // The bean's own work_task_id is passed, not the one this screen was opened
                    // with.
                    bundle.putString("work_task_id", bean.getWork_task_id());
                    intent = new Intent(DetectiveWorkListActivity.this, GAMES[level]).putExtras(bundle);
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, picks up levels finished in the game
        // just closed.
        getDataList();
    }

    private void getDataList() {
        if (work_task_id == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", work_task_id);
        ApiEngine.getInstance().getWorkDetectiveList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<WorkDetectiveBean>>(this, true) {
                    @Override
                    public void onSuccess(List<WorkDetectiveBean> list) {
                        // Cleared before adding so repeated resumes do not stack duplicate rows.
                        dataList.clear();
                        dataList.addAll(list);
                        workListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" shows the network error dialog, on whichever activity
                        // is current. Other failures leave the last loaded list on screen.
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
