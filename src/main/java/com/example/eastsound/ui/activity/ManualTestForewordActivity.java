/*
 * Gate in front of the manual test: tapping start checks connectivity and opens ManualTestActivity
 * with extra test_type "1". It does so directly when Wi-Fi is up, or only after a mobile-data
 * warning dialog when mobile data is the connection found. The flag
 * BaseApplication.TEST_MOBILE_DIALOG records that the warning was answered, so later starts skip
 * it. The back button, the dialog's cancel and each launch of the test all call finish().
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.BaseApplication;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.DialogUtils;

public class ManualTestForewordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title,tv_start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_test_foreword);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_manual_testing);
        tv_start = findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start:
                netWorkCheck();
                break;
        }
    }

    /**
     * Once TEST_MOBILE_DIALOG is true the dialog is skipped and the test starts at once. The flag
     * is read through the class name, so it is static and holds for the rest of the process.
     */
    private void showNetWorkDialog() {
        if (BaseApplication.TEST_MOBILE_DIALOG) {
            Intent intent = new Intent(this, ManualTestActivity.class);
            intent.putExtra("test_type","1");
            startActivity(intent);
            finish();
        } else {
            DialogUtils.showNetworMobileDialog(this, new DialogUtils.ActionDialogCallback() {
                @Override
                public void onConfirmClick() {
                    // Both answers set the flag, so after either one the next tap of start on
                    // mobile data goes straight to the test.
                    BaseApplication.TEST_MOBILE_DIALOG = true;
                    Intent intent = new Intent(ManualTestForewordActivity.this, ManualTestActivity.class);
                    intent.putExtra("test_type", "1");
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onCancelClick() {
                    // Cancel closes this screen without starting the test.
                    BaseApplication.TEST_MOBILE_DIALOG = true;
                    finish();
                }
            });
        }
    }

    /**
     * Acts only when Wi-Fi or mobile data is connected; with neither, the tap does nothing and the
     * screen stays open.
     */
    private void netWorkCheck() {
        // Before API 21 the per-type lookup is used; Wi-Fi is tested first, so with both connected
        // the dialog is not shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                Intent intent = new Intent(this, ManualTestActivity.class);
                intent.putExtra("test_type","1");
                startActivity(intent);
                finish();
            } else if (gprsInfo != null && gprsInfo.isConnected()) {
                Log.e("ManualTestForeword", "WIFI已断开,移动数据已连接");
                showNetWorkDialog();
            }
        } else {
            //android 版本5.0以上
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // From API 21 every network is summarized into one string. For example, Wi-Fi off and
            // mobile on gives "WIFI connect is falseMOBILE connect is true", which fails the Wi-Fi
            // test and matches the mobile one.
            Network[] allNet = manager.getAllNetworks();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < allNet.length; i++) {
                NetworkInfo networkInfo = manager.getNetworkInfo(allNet[i]);
                // getNetworkInfo can return null for a network; such entries add nothing to the
                // summary.
                if (networkInfo == null) {
                    continue;
                }
                sb.append(networkInfo.getTypeName() + " connect is " + networkInfo.isConnected());
            }
            if (sb.toString().contains("WIFI connect is true")) {
                Intent intent = new Intent(this, ManualTestActivity.class);
                intent.putExtra("test_type","1");
                startActivity(intent);
                finish();
            } else if (sb.toString().contains("MOBILE connect is true")) {
                showNetWorkDialog();
            }

        }

    }
}
