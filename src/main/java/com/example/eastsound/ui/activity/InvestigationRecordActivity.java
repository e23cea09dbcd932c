/*
 * Loads one detective question record from getDetectiveRecord and fills the header and the answer
 * list. onCreate wires the views and hands the adapter the shared cards list, then getDetails
 * fetches by the id read from the extra named by reportKey(). onSuccess refills that same list and
 * notifies the adapter, so the adapter must keep holding this list instance. Subclasses swap the
 * layout through layoutId() and the extra name through reportKey(); any layout used must define
 * every view id looked up here.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.LogicalTrainRecordAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LogicalDetailsBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Record of a detective question level (来侦查, 找错误, 小报告). Extras: "reportId" (the record),
 * "train_model". Shows date, name, score (right/questions) and the answers under the case picture
 * (getDetectiveRecord).
 */
public class InvestigationRecordActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTime, tvName, tvScore;
    /**
     * Shared with the adapter and owned by this activity; it is cleared and refilled in place
     * rather than replaced, so the adapter sees each new result.
     */
    private final List<LogicalDetailsBean.CardVoBean> cards = new ArrayList<>();
    private LogicalTrainRecordAdapter adapter;

    /**
     * Overridable so a subclass can use its own layout; onCreate calls it before any findViewById.
     */
    protected int layoutId() {
        return R.layout.activity_investigation_record;
    }

    /** The extra that holds the record id. */
    protected String reportKey() {
        return "reportId";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        findViewById(R.id.rl_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_record_detail);
        tvTime = findViewById(R.id.tv_time);
        tvName = findViewById(R.id.tv_card_name);
        tvScore = findViewById(R.id.tv_score);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LogicalTrainRecordAdapter(cards);
        recyclerView.setAdapter(adapter);
        // The request goes out only after the views are bound, since the response writes straight
        // into them.
        getDetails(getIntent().getStringExtra(reportKey()));
    }

    private void getDetails(String reportId) {
        Map<String, String> param = new HashMap<>();
        // The request key is always report_train_id, whichever extra name reportKey() read the id
        // from.
        param.put("report_train_id", reportId);
        ApiEngine.getInstance().getDetectiveRecord(param).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<LogicalDetailsBean>(this, true) {
            @Override
            public void onSuccess(LogicalDetailsBean bean) {
                if (bean == null) return;
                // A missing time becomes empty text. The split keeps only the part before the
                // first space, so "day time" shows as "day", and an empty string gives one empty
                // element.
                String time = bean.getCreate_time() == null ? "" : bean.getCreate_time();
                tvTime.setText(time.split(" ")[0]);
                tvName.setText(bean.getTrain_name());
                tvScore.setText(bean.getTotal_score());
                // Cleared before adding so a repeated success cannot duplicate rows; a null card
                // list leaves the list empty.
                cards.clear();
                if (bean.getCardVO() != null) cards.addAll(bean.getCardVO());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg, String code) {
                // Only code -105 gets a dialog, shown on whatever activity is current; any other
                // error is dropped without notice.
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
        if (v.getId() == R.id.rl_back) finish();
    }
}
