package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/** Result of a logic-story training: the number of right answers, the record, play again. */
public class FinishTrainActivity extends BaseActivity implements View.OnClickListener {
    private Bundle params;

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
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_right) {
            startActivity(new Intent(this, LogicalTrainRecordActivity.class)
                    .putExtra("report_train_id", params.getString("report_train_id"))
                    .putExtra("train_model", "0"));
        } else if (id == R.id.tv_play_again) {
            startActivity(new Intent(this, LogicalTrainActivity.class)
                    .putExtra("train_scene_id", params.getString("train_scene_id"))
                    .putExtra("train_name", params.getString("train_name"))
                    .putExtra("level", params.getString("level"))
                    .putExtra("levelId", params.getString("levelId"))
                    .putExtra("train_model", "0"));
            finish();
        }
    }
}
