/*
 * Gates a warm-up run of the automatic pronunciation test. On creation it checks connectivity:
 * Wi-Fi goes straight to the tips dialog, mobile data first needs a confirmation unless
 * BaseApplication.TEST_MOBILE_DIALOG is already set, and no network shows an error dialog. The
 * tips dialog's answer sets shouldAudioTip and starts a 3-second countdown. When the countdown
 * finishes, AutoTestActivity opens with test_type "1" and this screen closes. Back, by button or
 * key, pauses the countdown behind an exit dialog.
 */
package com.example.eastsound.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.BaseApplication;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.widget.CountDownProgressBar;

public class HotAutoTestActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_count;
    private CountDownProgressBar loading_progress;
    /**
     * 1 when the tips dialog was confirmed, 0 when it was cancelled. Forwarded to AutoTestActivity
     * as an extra.
     */
    private int shouldAudioTip = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_auto_test);
        initView();
    }

    private void initView(){
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_auto_pronunciation);
        tv_count = findViewById(R.id.tv_count);
        loading_progress = findViewById(R.id.loading_progress);
        loading_progress.setShouldCount(true);
        loading_progress.setRotate(0);

        netWorkCheck();
    }

    private void showNetWorkDialog() {
        // Either button of the mobile-data dialog sets the static flag. Once it is answered, later
        // runs skip straight to the tips dialog, even if the user cancelled.
        if (BaseApplication.TEST_MOBILE_DIALOG){
            showTipDialog();
        }else{
            DialogUtils.showNetworMobileDialog(this, new DialogUtils.ActionDialogCallback() {
                @Override
                public void onConfirmClick() {
                    BaseApplication.TEST_MOBILE_DIALOG = true;
                    showTipDialog();
                }

                @Override
                public void onCancelClick() {
                    BaseApplication.TEST_MOBILE_DIALOG = true;
                    finish();
                }
            });
        }
    }

    private void netWorkCheck() {
        // Below Lollipop, Wi-Fi and mobile are queried by type. From Lollipop on, every network is
        // inspected, as shown below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo netInfo_mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            /* 查网络状态 是否连接 */
            if (netInfo_wifi != null && netInfo_wifi.isConnected()) {
                showTipDialog();
            } else if (netInfo_mobile != null && netInfo_mobile.isConnected()) {
                /* 移动数据传送开启提醒 */
                Log.e("leo", "WIFI已断开,移动数据已连接");
                showNetWorkDialog();
            }else{
                DialogUtils.showNetworkErrorDialog(this, null);
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = connectivityManager.getAllNetworks();
            // Joins one "TYPE connect is BOOL" fragment per network and searches the text.
            // Example: Wi-Fi down and mobile up gives "WIFI connect is falseMOBILE connect is
            // true", which leads to the mobile dialog. When both are up, Wi-Fi wins because it is
            // checked first.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                //获取ConnectivityManager对象对应的NetworkInfo对象
                NetworkInfo networkInfo = connectivityManager.getNetworkInfo(networks[i]);
                if (networkInfo != null) {
                    sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
                }
            }
            if (sb.toString().contains("WIFI connect is true")){
                showTipDialog();
            }else if (sb.toString().contains("MOBILE connect is true")){
                showNetWorkDialog();
            }else{
                DialogUtils.showNetworkErrorDialog(this, null);
            }
        }
    }

    private void showTipDialog(){
        DialogUtils.showPronunciationTipsDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                shouldAudioTip = 1;
                showCountDown();
            }

            @Override
            public void onCancelClick() {
                shouldAudioTip = 0;
                showCountDown();
            }
        });
    }

    private void showCountDown(){
        // Every number the bar reports is written to tv_count. The test is launched only from
        // onFinish.
        loading_progress.setDuration(3000, new CountDownProgressBar.OnChangeListener() {
            @Override
            public void onFinish() {
                Log.e("askdhfksjs","==========");
                goAutoTest();
            }

            @Override
            public void onChange(int number) {
                tv_count.setText(""+number);
            }
        });
    }

    private void goAutoTest(){
        Intent intent = new Intent(HotAutoTestActivity.this, AutoTestActivity.class);
        // Passes the tips answer along with test_type "1", the same value HotTestFinishActivity
        // sends for warming up again.
        intent.putExtra("shouldAudioTip",shouldAudioTip);
        intent.putExtra("test_type","1");
        startActivity(intent);
        // Finishing here keeps back navigation from the test from returning to this countdown.
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            backClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loading_progress.onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key routes the hardware back key through the same exit dialog as the back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void backClick(){
        // Pausing first keeps the countdown from finishing behind the dialog and launching the
        // test. Cancel resumes it, and confirm closes the screen.
        loading_progress.pause();
        DialogUtils.showExitTestDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                finish();
            }

            @Override
            public void onCancelClick() {
                loading_progress.resume();
            }
        });
    }
}
