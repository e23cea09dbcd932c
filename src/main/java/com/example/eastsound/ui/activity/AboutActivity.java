/*
 * Shows the app's about screen: it sets the title, shows the version name with a "v" prefix and a
 * formatted contact number, and handles taps through one click listener. The back bar closes the
 * screen, and each of the two agreement links starts its own agreement activity.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.AppUtils;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_private_protect_agreement,tv_contact_number,tv_version,tv_belong,tv_user_service_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_about);
        tv_version = findViewById(R.id.tv_version);
        // The version name from AppUtils gets a "v" prefix, so a version name of 1.2.0 is shown as
        // v1.2.0.
        tv_version.setText("v"+AppUtils.getVersionName(this));
        tv_belong = findViewById(R.id.tv_belong);

        tv_private_protect_agreement = findViewById(R.id.tv_private_protect_agreement);
        tv_private_protect_agreement.setOnClickListener(this);
        tv_user_service_protocol = findViewById(R.id.tv_user_service_protocol);
        tv_user_service_protocol.setOnClickListener(this);
        tv_contact_number = findViewById(R.id.tv_contact_number);
        String sContactNumber = "0000-00000000-0000";
        // The contact number fills the format argument of the txt_contact_number string resource,
        // so the text around the number comes from resources.
        tv_contact_number.setText(getString(R.string.txt_contact_number, sContactNumber));
    }

    @Override
    public void onClick(View v) {
        // Only views registered with this listener arrive here; tv_belong and tv_version have no
        // listener, so they never match a case.
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;

            case R.id.tv_private_protect_agreement:
                startActivity(new Intent(AboutActivity.this, PrivateProtectAgreementActivity.class));
                break;

            case R.id.tv_user_service_protocol:
                startActivity(new Intent(AboutActivity.this, UserServiceProtocolActivity.class));
                break;
        }
    }
}
