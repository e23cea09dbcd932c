/*
 * Settings screen: launches the phone, password and account-cancellation screens, shows and clears
 * the cache size, and logs out. Password change and account cancellation are started for a result
 * under request code FinishAct, and an OK result from either closes this screen too. Logout
 * empties the cached "user" entry and restarts at WelcomeActivity in a fresh task.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.DataCleanManager;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.SharedPreferencesUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_modify_telephone;
    private RelativeLayout rl_modify_password;
    private RelativeLayout rl_clear_catch;
    private RelativeLayout rl_account_cancellation;
    private TextView tv_logout;
    private TextView tv_memory_catch;


    /**
     * Request code shared by both screens started for a result. onActivityResult finishes this
     * activity when either returns RESULT_OK.
     */
    private final int FinishAct = 1015;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_setting);


        rl_modify_telephone = findViewById(R.id.rl_modify_telephone);
        rl_modify_telephone.setOnClickListener(this);

        rl_modify_password = findViewById(R.id.rl_modify_password);
        rl_modify_password.setOnClickListener(this);

        rl_clear_catch = findViewById(R.id.rl_clear_catch);
        rl_clear_catch.setOnClickListener(this);

        tv_logout = findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);


        tv_memory_catch = findViewById(R.id.tv_memory_catch);


        rl_account_cancellation = findViewById(R.id.rl_account_cancellation);
        rl_account_cancellation.setOnClickListener(this);

        // Reading the cache size may throw. On failure the label keeps its layout text and the
        // stack trace is printed.
        try {
            tv_memory_catch.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_account_cancellation:
                startActivityForResult(new Intent(this, AccountCancelActivity.class), FinishAct);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_logout:
                loginOut();
                break;
            case R.id.rl_clear_catch:
                showcleatCatch();
                break;
            case R.id.rl_modify_password:
                startActivityForResult(new Intent(this, ModifyPasswordActivity.class), FinishAct);
                break;
            case R.id.rl_modify_telephone:
                // Telephone change is started without a result, so its outcome never closes this
                // screen.
                startActivity(new Intent(this, ModifyTelephoneActivity.class));
                break;
        }

    }


    private void showcleatCatch() {
        DialogUtils.showClearCatchDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                clearCatch();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Clears the cache, then posts the re-read of its size to rl_clear_catch's queue, so the label
     * is updated on the UI thread after this call returns.
     */
    private void clearCatch() {
        DataCleanManager.clearAllCache(getApplicationContext());
        rl_clear_catch.post(new Runnable() {
            @Override
            public void run() {
                try {
                    tv_memory_catch.setText(DataCleanManager.getTotalCacheSize(getApplicationContext()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void loginOut() {
        DialogUtils.showCommonLRDialog(this, getString(R.string.txt_sure_login_out), new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                // An empty "user" string is what SelectTrainStoryActivity's TextUtils.isEmpty
                // check treats as no logged-in user.
                SharedPreferencesUtil.getInstance().put("user", "");
                Intent intent = new Intent(SettingActivity.this, WelcomeActivity.class);
                //清空原有的任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


                //在新的任务栈中启动
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Non-OK results go to super. An OK result with a request code other than FinishAct is
        // ignored and not passed on.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FinishAct:
                    finish();

                    break;
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }


    }
}
