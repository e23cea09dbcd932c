/*
 * Reads the logged-in user saved as JSON under "user", shows its name and number, and lets both
 * buttons lead to the main screen.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * Shown after a phone was bound to a WeChat login: shows the account now stored and leads on to
 * the main screen.
 */
public class ImproveInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_improve_information);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_improve_information);
        String user = SharedPreferencesUtil.getInstance().getString("user");
        // With no stored user the fields keep their layout text, and the buttons still work.
        if (!TextUtils.isEmpty(user)) {
            // The number shown is mobile when set, otherwise phone.
            LoginUserBean dataBean = new Gson().fromJson(user, LoginUserBean.class);
            ((TextView) findViewById(R.id.tv_name)).setText(dataBean.getUser_name());
            ((TextView) findViewById(R.id.tv_phone)).setText(
                    TextUtils.isEmpty(dataBean.getMobile()) ? dataBean.getPhone() : dataBean.getMobile());
        }
        View.OnClickListener toMain = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImproveInformationActivity.this, MainNewActivity.class);
                // CLEAR_TASK together with NEW_TASK empties the task first, so back from the main
                // screen does not return here or to screens before it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        };
        findViewById(R.id.tv_next).setOnClickListener(toMain);
        // Back does the same as next instead of returning to the previous screen.
        findViewById(R.id.rl_back).setOnClickListener(toMain);
    }
}
