/*
 * Shows the outcome of a logic-story training from the extras it was started with. It then fetches
 * the stored answers for report_train_id and turns them into a horizontal row of stars. The
 * buttons reuse the same extras: the detail button opens the record of this report, and play again
 * starts a new training of the same scene and level and closes this screen.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.FinishStarAdapter;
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

/** Result of a logic-story training: the right answers and a star per question, the record, play again. */
public class FinishTrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Never null: a missing extras bundle becomes an empty one, so the getString calls below
     * return null instead of failing.
     */
    private Bundle params;
    private final List<LogicalDetailsBean.CardBean> starList = new ArrayList<>();
    private FinishStarAdapter starAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_train);
        params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_finish_train);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_train_detail);
        tv_right.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_train_name)).setText(params.getString("train_name"));
        ((TextView) findViewById(R.id.tv_total_star)).setText(getString(R.string.txt_finish_train_right_count, params.getInt("total_score", 0)));
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_play_again).setOnClickListener(this);
        RecyclerView rv_star = findViewById(R.id.rv_star);
        rv_star.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        starAdapter = new FinishStarAdapter(starList);
        rv_star.setAdapter(starAdapter);
        getLogicalDetails();
    }

    /** The stored answers of this training: one star per question, lit when it was right. */
    private void getLogicalDetails() {
        Map<String, String> map = new HashMap<>();
        map.put("report_train_id", params.getString("report_train_id"));
        ApiEngine.getInstance().getLogicalDetails(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LogicalDetailsBean>(this, true) {
                    @Override
                    public void onSuccess(LogicalDetailsBean bean) {
                        // Flattens every card's list into one row in card order; for example, two
                        // cards of three questions give six stars. Cleared first so a reload does
                        // not append.
                        starList.clear();
                        for (LogicalDetailsBean.CardVoBean card : bean.getCardVO()) {
                            starList.addAll(card.getList());
                        }
                        starAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" shows the network error dialog; on other errors the
                        // star row stays as it was.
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
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Opens the record with train_model "0", the play mode, as opposed to "3" used for
            // homework elsewhere.
            startActivity(new Intent(this, LogicalTrainRecordActivity.class)
                    .putExtra("report_train_id", params.getString("report_train_id"))
                    .putExtra("train_model", "0"));
        } else if (id == R.id.tv_play_again) {
            // Starts a fresh run with the scene, name, level and level id this screen was given,
            // in mode "0".
            startActivity(new Intent(this, LogicalTrainActivity.class)
                    .putExtra("train_scene_id", params.getString("train_scene_id"))
                    .putExtra("train_name", params.getString("train_name"))
                    .putExtra("level", params.getString("level"))
                    .putExtra("levelId", params.getString("levelId"))
                    .putExtra("train_model", "0"));
            // Finishing here keeps the result screen out of the back stack behind the new run.
            finish();
        }
    }
}
