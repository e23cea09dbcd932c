package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.LogicalWorkListAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.WorkLogicalBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Detective homework of one homework day ("work_task_id"): the assigned cases (getWorkLogiCalList,
 * type "6", as the logical and scene homework lists load theirs). A case opens its level screen in
 * homework mode (train_model "3").
 */
public class DetectiveWorkListActivity extends BaseActivity {
    private final List<WorkLogicalBean> dataList = new ArrayList<>();
    private LogicalWorkListAdapter workListAdapter;
    private String work_task_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detective_work_list);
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
        workListAdapter = new LogicalWorkListAdapter(dataList);
        recyclerView.setAdapter(workListAdapter);
        workListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkLogicalBean bean = dataList.get(position);
                if (bean.getMapStoryDetails() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("sceneId", bean.getMapStoryDetails().getId());
                bundle.putString("train_name", bean.getMapStoryDetails().getScene_name());
                bundle.putString("train_model", "3");
                bundle.putString("work_task_id", bean.getWork_task_id());
                startActivity(new Intent(DetectiveWorkListActivity.this, SelectDetectiveLevelActivity.class).putExtras(bundle));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataList();
    }

    private void getDataList() {
        if (work_task_id == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("work_task_id", work_task_id);
        map.put("type", "6");
        ApiEngine.getInstance().getWorkLogiCalList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<WorkLogicalBean>>(this, true) {
                    @Override
                    public void onSuccess(List<WorkLogicalBean> list) {
                        dataList.clear();
                        if (list != null) {
                            dataList.addAll(list);
                        }
                        workListAdapter.notifyDataSetChanged();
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
