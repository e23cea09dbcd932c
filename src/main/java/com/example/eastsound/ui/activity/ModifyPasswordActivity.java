/*
 * Password change screen: checks the typed phone number and new password, sends them with the
 * stored user id to the server, and on success signs the user out. Validation stops at the first
 * failing field and shows a toast for it. After success the stored "user" record is emptied and
 * LoginActivity is started with flags that clear the old task, this screen included.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_new_password, et_re_password,et_phone_num;
    private TextView tv_finish;
    /**
     * Login record from SharedPreferences key "user"; when absent, modifyPassword returns silently
     * after all field checks pass.
     */
    private LoginUserBean dataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_modify_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_re_password = findViewById(R.id.et_re_password);
        et_phone_num = findViewById(R.id.et_phone_num);
        tv_finish = findViewById(R.id.tv_finish);
        tv_finish.setOnClickListener(this);

        String user_info = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(user_info)){
            dataBean = new Gson().fromJson(user_info, LoginUserBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_finish:
                modifyPassword();
                break;
        }
    }

    /**
     * Checks run in order: phone empty, phone length, password empty, password format, repeat
     * empty. The first failure shows its toast and ends the call. Only the phone-empty message
     * uses the blue toast; the others are red.
     */
    private void modifyPassword(){
        String new_password = et_new_password.getText().toString().trim();
        String re_password = et_re_password.getText().toString().trim();
        String phone_num = et_phone_num.getText().toString().trim();
        if(TextUtils.isEmpty(phone_num)){
            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showBlueTextVerToast(getResources().getString(R.string.txt_please_first_input_telephone));
            return;
        }

        // Only the length is checked here, so any 11 characters pass, e.g. "12345678901".
        if(phone_num.length() != 11){
            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_valid_telephone));
            return;
        }

        if(TextUtils.isEmpty(new_password)){
            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_new_password));
            return;
        }
        if(!validatePhonePass(new_password)){
            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_password_format));
            return;
        }

        if(TextUtils.isEmpty(re_password)){
            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_new_password_again));
            return;
        }
        if(dataBean == null){
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("mobile", phone_num);
        map.put("new_password", new_password);
        map.put("re_new_password", re_password);
        // user_type is always sent as "0".
        map.put("user_type","0");
        map.put("user_id",dataBean.getUser_id());
        // The loading toast is shown before the request starts; the success or error toast follows
        // from the observer.
        ToastNewUtils.getInstance(ModifyPasswordActivity.this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_modifying_password));

        ApiEngine.getInstance().modifyPassword(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(ModifyPasswordActivity.this, true) {
                    @Override
                    public void onSuccess(Object o) {
                        dataBean.setPassword(new_password);
                        // Emptying "user" means screens that read it, such as MineFragment, find
                        // no login record, since TextUtils.isEmpty treats "" as missing.
                        SharedPreferencesUtil.getInstance().put("user", "");
                        ToastNewUtils.getInstance(ModifyPasswordActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_modify_password_success), R.mipmap.icon_good);
                        Intent intent=new Intent(ModifyPasswordActivity.this, LoginActivity.class);
                        intent.putExtra("loginType", 0);
                        //清除回退栈里面的activity，跳转到新启动的activity前面的activity会被清空
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        //在新的任务中启动
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String message, String code) {
                        // Code "-105" opens the network-error dialog on the current activity; any
                        // other code shows a generic failure toast.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else {
                            ToastNewUtils.getInstance(ModifyPasswordActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_modify_password_failed_try_later));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Accepts 6 to 32 ASCII letters and digits that are neither all digits nor all letters. For
     * example, "abc123" passes, "123456" and "abcdef" fail, and "abc_12" fails on the underscore.
     * Null or empty returns false before matching.
     */
    public boolean validatePhonePass(String phonePass) {
        if (TextUtils.isEmpty(phonePass)) {
            return false;
        }
        String mobilePatten = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$";
        return phonePass.matches(mobilePatten);
    }
}
