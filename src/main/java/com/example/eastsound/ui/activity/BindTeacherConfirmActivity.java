/*
 * Shows the teacher found by BindTeacherActivity and binds the current user to that teacher when
 * the next row is tapped. Teacher fields come from the serialized "teacherData" extra. The user id
 * comes from the LoginUserBean JSON that BindPhoneActivity saves under the "user" preference key.
 * initData sets teacherId, initView sets dataBean, and bindTeacher sends both ids. Success goes to
 * MainNewActivity; failure resets the button label and shows an error.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.TeacherInfoBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindTeacherConfirmActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_teacher_name;
    private TextView tv_teacher_sex;
    private TextView tv_job_number;
    private TextView tv_teacher_location_center;
    private TextView tv_next;
    private LinearLayout ll_next;
    /**
     * Parsed from the saved "user" JSON; it stays null if nothing was saved, which makes
     * bindTeacher do nothing.
     */
    private LoginUserBean dataBean;
    /**
     * The teacher id as a string for the request map; it stays null when initData finds no bean.
     */
    private String teacherId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_teacher_confirm);
        initView();
    }

    private void initView(){
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_bind_teacher);
        tv_teacher_name = (TextView)findViewById(R.id.tv_teacher_name);
        tv_teacher_sex = (TextView)findViewById(R.id.tv_teacher_sex);
        tv_job_number = (TextView)findViewById(R.id.tv_job_number);
        tv_teacher_location_center = (TextView)findViewById(R.id.tv_teacher_location_center);
        tv_next = (TextView)findViewById(R.id.tv_next);
        ll_next = (LinearLayout)findViewById(R.id.ll_next);
        // The click target is the ll_next row; tv_next is only relabelled to show progress.
        ll_next.setOnClickListener(this);
        initData();
        String userStr = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(userStr)){
            Gson gson = new Gson();
            dataBean = gson.fromJson(userStr,LoginUserBean.class);
        }
    }

    private void initData(){
        // getExtras must be non-null. A missing bean leaves the layout's default texts and
        // teacherId null.
        TeacherInfoBean bean = (TeacherInfoBean)getIntent().getExtras().getSerializable("teacherData");
        if (bean == null) {
            return;
        }
        tv_teacher_name.setText(bean.getUser_name());
        // Only the string "1" selects female; null, "0" or any other value shows male.
        if(bean.getSex() != null && bean.getSex().equals("1")){
            tv_teacher_sex.setText(R.string.txt_female);
        }else{
            tv_teacher_sex.setText(R.string.txt_male);
        }
        tv_job_number.setText(bean.getJob_no());
        tv_teacher_location_center.setText(bean.getSchool_name());
        // Concatenating with "" turns the id into its decimal string, so 42 becomes "42".
        teacherId = bean.getId()+"";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_next:
                bindTeacher();
                break;
            default:
                break;
        }
    }

    private void bindTeacher(){
        // Without a saved user there is no user_id, so the tap does nothing and shows no message.
        if(dataBean == null){
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("teacherId",teacherId);
        map.put("user_id",dataBean.getUser_id());
        // Progress shows in both the label and a loading toast; both outcomes set the label back
        // to the confirm text.
        tv_next.setText(R.string.txt_be_binding_teacher);
        ToastNewUtils.getInstance(this).showLoadingBlueVerToast(getResources().getString(R.string.txt_be_binding_teacher));
        ApiEngine.getInstance().bindTeacher(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this,true) {
                    @Override
                    public void onSuccess(Object result) {
                        ToastNewUtils.getInstance(BindTeacherConfirmActivity.this).showGreenPicVerToast(getResources().getString(R.string.txt_bind_teacher_success),R.mipmap.icon_good);
                        tv_next.setText(R.string.txt_confirm_bind);
                        // Success opens MainNewActivity and finishes this screen.
                        toMainActivity();
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        tv_next.setText(R.string.txt_confirm_bind);
                        // The network dialog opens on the current activity from MyActivityManager;
                        // every other code gets the generic bind-failed toast.
                        if(errorCode.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }else{
                            ToastNewUtils.getInstance(BindTeacherConfirmActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_bind_teacher_failed));
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    private void toMainActivity(){
        Intent intent = new Intent(BindTeacherConfirmActivity.this, MainNewActivity.class);
        startActivity(intent);
        finish();
    }

}
