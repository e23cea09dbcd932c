package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * Training of one syllable-road node ("id", "level_id"). Opened from a test result
 * ("istestFirst"), leaving goes on to the syllable road, which leads back to self-training.
 */
public class SyllableTrainActivity extends BaseActivity {
    private boolean istestFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syllable_train);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        istestFirst = extras.getBoolean("istestFirst", false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_syllable_train);
        ((TextView) findViewById(R.id.tv_content)).setText(
                getString(R.string.txt_train_node, String.valueOf(extras.get("level_id")), String.valueOf(extras.get("id"))));
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (istestFirst) {
            startActivity(new Intent(this, RoadNewActivity.class).putExtra("istestFirst", true));
        }
        finish();
    }
}
