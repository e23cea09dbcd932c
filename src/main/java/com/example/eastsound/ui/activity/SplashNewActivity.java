/*
 * Runs the startup screen: it checks for a Wi-Fi or mobile connection, shows a protocol dialog
 * until the user accepts it, requests storage permission, then waits two seconds and opens the
 * next screen. onCreate runs netWorkCheck first. When that check shows the error dialog, startup
 * pauses until the dialog's cancel button calls selectCancel, which repeats the
 * protocol-or-permission branch. The permission result always ends in notFirstTimeOpen, whose
 * timer calls goToMain. goToMain picks the main or welcome screen from the stored "user" JSON.
 * Both timer Disposables are fields so that onDestroy can cancel a pending timer.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.example.eastsound.R;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.User;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SplashNewActivity extends BaseActivity {
    private Disposable mFirstTimeOpenDisposable;
    private Disposable mNotFirstTimeOpenDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIsCheckNetWork();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_new);
        // The flag becomes true only in the protocol dialog's confirm handler. While it is false,
        // the protocol dialog appears on every launch.
        boolean showProtocol = SharedPreferencesUtil.getInstance().getBoolean("first_show_protocol");
        // When netWorkCheck returns true, it has already shown its dialog and onCreate does
        // nothing more. Startup then continues only from that dialog's cancel handler.
        if (!netWorkCheck()) {
            if (!showProtocol) {
                showProtocol();
            } else {
                initPermissions();
            }
        }
    }

    private void showProtocol() {
        DialogUtils.showProtocolDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onCancelClick() {
                // Declining does not close the app; it opens a second dialog where the user must
                // choose again.
                SplashNewActivity.this.showProtocolSceond();
            }

            @Override
            public void onConfirmClick() {
                // The flag is stored before the permission request, so a later launch goes
                // straight to initPermissions even if the permission is denied.
                SharedPreferencesUtil.getInstance().put("first_show_protocol", true);
                SplashNewActivity.this.initPermissions();
            }
        });
    }

    private void showProtocolSceond() {
        DialogUtils.showProtocolSecondDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                // finish() closes this screen and System.exit(0) then ends the whole process, so
                // no later step of the startup flow runs.
                SplashNewActivity.this.finish();
                System.exit(0);
            }
        });
    }

    private void initPermissions() {
        // RxPermissions' request emits one Boolean, which is true only when both storage
        // permissions are granted.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) {
                SplashNewActivity.this.onPermissionResult(granted);
            }
        });
    }

    /**
     * Both branches continue startup through goAgain; a denial only adds a red toast first.
     */
    private void onPermissionResult(Boolean granted) {
        if (granted.booleanValue()) {
            goAgain();
        } else {
            ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_store_permission_reject_tip));
            goAgain();
        }
    }

    private void goAgain() {
        notFirstTimeOpen();
    }

    private void firstTimeOpen() {
        // The timer emits once after two seconds and is observed on the main thread, so
        // startActivity runs on the UI thread; this path opens GuideActivity instead of goToMain.
        this.mFirstTimeOpenDisposable = Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                SplashNewActivity.this.onFirstTimeOpenTimer(aLong);
            }
        });
    }

    private void onFirstTimeOpenTimer(Long aLong) {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    private void notFirstTimeOpen() {
        // The Disposable is kept so that onDestroy can cancel the timer if the screen closes
        // within the two seconds, and no navigation then starts from a destroyed activity.
        this.mNotFirstTimeOpenDisposable = Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                SplashNewActivity.this.onNotFirstTimeOpenTimer(aLong);
            }
        });
    }

    private void onNotFirstTimeOpenTimer(Long aLong) {
        goToMain();
    }

    private void goToMain() {
        // The stored JSON must parse to a User with a non-empty user_id to reach MainNewActivity.
        // An empty string, a null parse result or an empty id all lead to WelcomeActivity.
        String userInfo = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userInfo)) {
            User user = JSON.parseObject(userInfo, new TypeReference<User>() {
            });
            if (user == null || TextUtils.isEmpty(user.getUser_id())) {
                goToLogin();
                return;
            } else {
                startActivity(new Intent(this, MainNewActivity.class));
                finish();
                return;
            }
        }
        goToLogin();
    }

    private void goToLogin() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Only a timer that is still pending gets disposed; the field is then cleared so that the
        // check stays false.
        if (this.mFirstTimeOpenDisposable != null && !this.mFirstTimeOpenDisposable.isDisposed()) {
            this.mFirstTimeOpenDisposable.dispose();
            this.mFirstTimeOpenDisposable = null;
        }
        if (this.mNotFirstTimeOpenDisposable != null && !this.mNotFirstTimeOpenDisposable.isDisposed()) {
            this.mNotFirstTimeOpenDisposable.dispose();
            this.mNotFirstTimeOpenDisposable = null;
        }
        super.onDestroy();
    }

    // Returns true when neither Wi-Fi nor mobile data is connected and the error dialog was shown.
    private boolean netWorkCheck() {
        // Below API 21 the legacy type-based lookup is used. If Wi-Fi is down but mobile data is
        // up, the method only logs and returns false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo infoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo infoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (!infoWifi.isConnected()) {
                if (infoMobile == null || !infoMobile.isConnected()) {
                    // The confirm handler is empty; only cancel moves startup forward, through
                    // selectCancel.
                    DialogUtils.showNetworkErrorDialog(this, new DialogUtils.ActionDialogCallback() {
                        @Override
                        public void onConfirmClick() {
                        }

                        @Override
                        public void onCancelClick() {
                            SplashNewActivity.this.selectCancel();
                        }
                    });
                    return true;
                }
                Log.e("devlog", "WIFI已断开,移动数据已连接");
            }
        } else {
            ConnectivityManager cm2 = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = cm2.getAllNetworks();
            // The result is one string with no separators, for example "WIFI connect is
            // falseMOBILE connect is true". Only the WIFI and MOBILE type names are matched, so an
            // Ethernet-only connection still leads to the error dialog.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < networks.length; i++) {
                NetworkInfo networkInfo = cm2.getNetworkInfo(networks[i]);
                if (networkInfo != null) {
                    String name = networkInfo.getTypeName();
                    sb.append(name).append(" connect is ").append(networkInfo.isConnected());
                }
            }
            if (!sb.toString().contains("WIFI connect is true") && !sb.toString().contains("MOBILE connect is true")) {
                DialogUtils.showNetworkErrorDialog(this, new DialogUtils.ActionDialogCallback() {
                    @Override
                    public void onConfirmClick() {
                    }

                    @Override
                    public void onCancelClick() {
                        SplashNewActivity.this.selectCancel();
                    }
                });
                return true;
            }
        }
        return false;
    }

    /**
     * This repeats onCreate's branch after the network check, so cancelling the error dialog lets
     * startup go on without a connection.
     */
    private void selectCancel() {
        boolean showProtocol = SharedPreferencesUtil.getInstance().getBoolean("first_show_protocol");
        if (!showProtocol) {
            showProtocol();
        } else {
            initPermissions();
        }
    }
}
