/*
 * Collects free-text feedback and posts it through ApiEngine.submitFeedback. A submit tap trims
 * the text and stops with a red toast when nothing is left. Otherwise it builds one string map
 * from the five caller extras plus "content". The request runs on the io scheduler and its result
 * is handled on the main thread. Success shows a green toast and closes the screen; failure either
 * opens the network dialog or shows the server message.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.ToastNewUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feedback form. The text is sent with the user and device details the caller put as extras
 * (nickname, userId, phone, phoneinfo, androidVersion).
 */
public class TCFeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Keys read from the launching intent and sent unchanged under the same names; the order only
     * decides the loop order, and each key always ends up in the map.
     */
    private static final String[] EXTRAS = {"nickname", "userId", "phone", "phoneinfo", "androidVersion"};
    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_feedback);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_feedback);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        et_content = findViewById(R.id.et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    private void submit() {
        // Because of the trim, input of only spaces or line breaks counts as empty: "  \n" becomes
        // "" and is rejected before any request.
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastNewUtils.getInstance(this).showRedTextVerToast(getString(R.string.txt_please_input_feedback));
            return;
        }
        Intent intent = getIntent();
        Map<String, String> map = new HashMap<>();
        for (String key : EXTRAS) {
            String value = intent.getStringExtra(key);
            // A missing extra is sent as "" rather than null or left out, so the server always
            // receives all six keys.
            map.put(key, value == null ? "" : value);
        }
        map.put("content", content);
        ApiEngine.getInstance().submitFeedback(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this, true) {
                    @Override
                    public void onSuccess(Object o) {
                        ToastNewUtils.getInstance(TCFeedbackActivity.this).showGreenPicVerToast(getString(R.string.txt_feedback_success), R.mipmap.icon_good);
                        finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "-105" shows NetWorkShowDialog's dialog over whichever activity
                        // MyActivityManager reports as current. Any other code shows msg as a red
                        // toast, and the screen stays open for another try.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(TCFeedbackActivity.this).showRedTextVerToast(msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
