/*
 * Shows the logged-in user's profile in two steps. onCreate reads the stored user JSON and fills
 * the phone at once, then getUserInfo asks the server by user id and setData fills name, sex,
 * membership and teacher. Without a stored user only the title and back button work and no request
 * is made.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.UserInfoBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The logged-in user's profile: name, sex, phone, membership and teacher.
 */
public class PersonalInfoActivity extends BaseActivity {
    private TextView tv_name, tv_sex, tv_phone, tv_member_type, tv_current_teacher;
    /**
     * Null when nothing is stored under "user"; getUserInfo checks it before building the request.
     */
    private LoginUserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_personal_info);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_phone = findViewById(R.id.tv_phone);
        tv_member_type = findViewById(R.id.tv_member_type);
        tv_current_teacher = findViewById(R.id.tv_current_teacher);
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
            // The mobile field is preferred; phone is used when mobile is null or empty.
            tv_phone.setText(TextUtils.isEmpty(dataBean.getMobile()) ? dataBean.getPhone() : dataBean.getMobile());
        }
        getUserInfo();
    }

    private void getUserInfo() {
        if (dataBean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("user_id", dataBean.getUser_id());
        ApiEngine.getInstance().getUserInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserInfoBean>(this, true) {
                    @Override
                    public void onSuccess(UserInfoBean info) {
                        // A null body leaves the fields as the layout set them.
                        if (info != null) {
                            setData(info);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void setData(UserInfoBean info) {
        tv_name.setText(info.getUser_name());
        // Sex "0" shows the male string; every other value, null included, shows the female one.
        tv_sex.setText("0".equals(info.getSex()) ? R.string.txt_male : R.string.txt_female);
        // Membership "0" and "2" have their own strings; any other value, null included, falls to
        // the not-VIP string.
        if ("0".equals(info.getMember_type())) {
            tv_member_type.setText(R.string.txt_student);
        } else if ("2".equals(info.getMember_type())) {
            tv_member_type.setText(R.string.txt_vip);
        } else {
            tv_member_type.setText(R.string.txt_not_vip);
        }
        // The teacher name is shown only when a teacher id exists; without one the text reads 无,
        // even if a name was sent.
        String teacher = TextUtils.isEmpty(info.getTeacher_id()) ? "无" : info.getTeacher_name();
        tv_current_teacher.setText(getString(R.string.txt_current_teacher, teacher));
    }
}
