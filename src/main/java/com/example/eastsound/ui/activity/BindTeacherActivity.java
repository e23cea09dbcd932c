/*
 * Takes a teacher number, typed in or prefilled from the "teacherNo" extra, and looks the teacher
 * up by code. For a non-null result it opens BindTeacherConfirmActivity with the returned
 * TeacherInfoBean under "teacherData", and this screen stays open underneath. Leaving is steered
 * by the "jumptype" extra: both the title-bar back button and the hardware back key go through
 * backClick. The "go train" link skips binding and jumps straight to MainNewActivity.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.TeacherInfoBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.ToastNewUtils;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindTeacherActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;
    private EditText et_train_num;
    private TextView tv_go_train;
    private TextView tv_next;
    /**
     * An optional extra read in initView: null or empty means back simply finishes, and "weblink"
     * means back opens MainNewActivity first.
     */
    private String jumptype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_teacher);
        initView();
    }

    private void initView(){
        rl_back = (RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_bind_teacher);
        et_train_num = (EditText)findViewById(R.id.et_train_num);
        tv_go_train = (TextView)findViewById(R.id.tv_go_train);
        tv_go_train.setOnClickListener(this);
        tv_next = (TextView)findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        String teacherNoStr=getIntent().getStringExtra("teacherNo");
        jumptype=getIntent().getStringExtra("jumptype");
        if(!TextUtils.isEmpty(teacherNoStr)){
            et_train_num.setText(teacherNoStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                backClick();
                break;
            case R.id.tv_go_train:
                toMainActivity();
                break;
            case R.id.tv_next:
                String num = et_train_num.getText().toString().trim();
                // Only emptiness is checked here; any non-empty text is sent, and the server's
                // reply decides whether it is valid.
                if(TextUtils.isEmpty(num)){
                    ToastNewUtils.getInstance(this).showRedTextVerToast(getResources().getString(R.string.txt_please_input_teacher_no));
                }else{
                    getTeacherInfo(num);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and backClick
        // alone decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Any jumptype other than empty or "weblink" matches neither branch, so back leaves the screen
     * open.
     */
    private void backClick() {
        if (TextUtils.isEmpty(jumptype)) {
            finish();
        }else if(jumptype.equals("weblink")){
            Intent intent = new Intent(BindTeacherActivity.this, MainNewActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void getTeacherInfo(String TeacherNo){
        Map<String,String> map = new HashMap<>();
        map.put("teacherCode",TeacherNo);
        ApiEngine.getInstance().getTeacherInfoByCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TeacherInfoBean>(this,true) {
                    @Override
                    public void onSuccess(TeacherInfoBean result) {
                        // A null body is dropped with no message; only a non-null bean opens the
                        // confirmation screen.
                        if(result != null){
                            confrimTeacherInfo(result);
                        }
                    }
                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        if(errorCode.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }else if(errorCode.equals("20025")) {
                            ToastNewUtils.getInstance(BindTeacherActivity.this).showRedTextVerToast(getResources().getString(R.string.txt_teacher_no_error));
                        }
                    }
                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void confrimTeacherInfo(TeacherInfoBean bean){
        Intent intent = new Intent(this,BindTeacherConfirmActivity.class);
        Bundle bundle = new Bundle();
        // The key must match what BindTeacherConfirmActivity reads in initData.
        bundle.putSerializable("teacherData",bean);
        intent.putExtras(bundle);
        // This activity is not finished, so back from the confirmation returns here with the
        // number still filled in.
        startActivity(intent);
    }

    private void toMainActivity(){
        Intent intent = new Intent(BindTeacherActivity.this, MainNewActivity.class);
        startActivity(intent);
        finish();
    }

}
