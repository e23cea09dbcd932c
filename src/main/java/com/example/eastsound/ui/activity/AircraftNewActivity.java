package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;

/**
 * The aircraft game (打飞机); for now only its screen with a title and a back button.
 */
public class AircraftNewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircraft_new);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_aircraft_game);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
