/*
 * Signs the user in by one of two paths. The password path checks both fields, posts them to
 * login, saves the result under "user" and calls goOn, which clears the task and opens either the
 * teacher-binding screen or the main screen. The WeChat path asks the share library for the
 * platform profile and passes name, openid and icon to BindPhoneActivity without finishing this
 * screen. onActivityResult forwards results to the share library, which needs them to complete its
 * authorization.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.WeixinBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Login with phone number and password, or with WeChat (which then asks to bind a phone). The
 * logged-in user is stored as JSON under "user". An extra "teacherNo" (from a deep link) leads on
 * to binding that teacher.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone_num;
    private EditText et_password;
    /**
     * Null or empty means no deep link; goOn reads it to pick the next screen.
     */
    private String teacherNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone_num = findViewById(R.id.et_phone_num);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_weixin_login).setOnClickListener(this);
        teacherNo = getIntent().getStringExtra("teacherNo");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            case R.id.tv_weixin_login:
                weixinLogin();
                break;
        }
    }

    private void login() {
        String phoneNum = et_phone_num.getText().toString().trim();
        // Final because the success callback stores it. Both fields are trimmed, so input of only
        // spaces counts as empty.
        final String password = et_password.getText().toString().trim();
        // The phone is checked first, so with both fields empty only the phone prompt shows.
        if (TextUtils.isEmpty(phoneNum)) {
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getString(R.string.txt_please_first_input_telephone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastNewUtils.getInstance(this).showBlueTextVerToast(getString(R.string.txt_please_input_password));
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phoneNum);
        map.put("password", password);
        ApiEngine.getInstance().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginUserBean>(this, true) {
                    @Override
                    public void onSuccess(LoginUserBean result) {
                        // Screens take a stored password as the sign of a password login.
                        result.setPassword(password);
                        // Stored as JSON under "user", the key other screens read for the
                        // logged-in user, and written before navigating so the next screen already
                        // finds it.
                        SharedPreferencesUtil.getInstance().put("user", new Gson().toJson(result));
                        goOn();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code -105 gets the network dialog on the current activity; any other
                        // code shows the server's message in a red toast.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(LoginActivity.this).showRedTextVerToast(msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void goOn() {
        Intent intent;
        if (!TextUtils.isEmpty(teacherNo)) {
            intent = new Intent(this, BindTeacherActivity.class);
            intent.putExtra("jumptype", "weblink");
            intent.putExtra("teacherNo", teacherNo);
        } else {
            intent = new Intent(this, MainNewActivity.class);
        }
        // CLEAR_TASK together with NEW_TASK drops the back stack, so pressing back on the next
        // screen does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    private void weixinLogin() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Name, openid and iconurl are read from the profile map; a missing key puts null
                // into the bean.
                WeixinBean bean = new WeixinBean(data.get("name"), data.get("openid"), data.get("iconurl"));
                Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                intent.putExtra("weixinbean", bean);
                // This screen is not finished here, so backing out of BindPhoneActivity returns to
                // the login form.
                startActivity(intent);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // A failed authorization shows a red retry toast, while a cancel does nothing.
                ToastNewUtils.getInstance(LoginActivity.this).showRedTextVerToast(getString(R.string.txt_weixin_failed_try_again));
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the share library can complete the WeChat authorization started
        // in weixinLogin.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
