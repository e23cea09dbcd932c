/*
 * Shows two training cards, one for breath training and one for volume training, and opens
 * BalloonNewActivity or AircraftNewActivity when a card is tapped. Each time the screen resumes,
 * it asks the server how many times the stored user has completed each training type and writes
 * the counts under the cards.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.google.gson.Gson;
import com.zrkj.health.view.ShadowLayout;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 发音技能训练
 */
public class ArticulatorySkillTrainActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ShadowLayout cv_train_by_breath,cv_volume_training;
    private LoginUserBean dataBean;
    private TextView  tv_breath,tv_volume;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articulatory_skill_train);
        initView();
    }

    /**
     * Reads the stored user JSON once; if none is stored, dataBean stays null and
     * getBreathTrainTypes sends no request.
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_train_by_articulatory_skill);

        cv_train_by_breath = (ShadowLayout) findViewById(R.id.cv_train_by_breath);
        cv_train_by_breath.setOnClickListener(this);

        cv_volume_training = (ShadowLayout) findViewById(R.id.cv_volume_training);
        cv_volume_training.setOnClickListener(this);
        tv_breath = (TextView) findViewById(R.id.tv_breath);
        tv_volume = (TextView) findViewById(R.id.tv_volume);

        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            dataBean = new Gson().fromJson(user, LoginUserBean.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        }else if (id == R.id.cv_train_by_breath) {
            startActivity(new Intent(this, BalloonNewActivity.class));
        }  else if (id == R.id.cv_volume_training) {
            startActivity(new Intent(this, AircraftNewActivity.class));
        }
    }

    /**
     * Asks again on every resume, so the counts refresh when the user comes back from a training
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getBreathTrainTypes();
    }

    /**
     * Sends the user id and fills the labels on success. An error only shows the network dialog,
     * and only for code "-105", leaving the labels as they were.
     */
    private void getBreathTrainTypes() {

        if(dataBean==null){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("user_id", dataBean.getUser_id());
        ApiEngine.getInstance().getBreathTrainTypes(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Map<String, String>>(this,true) {
                    @Override
                    public void onSuccess(Map<String, String> resp) {
                        setData(resp);
                    }

                    @Override
                    public void onError(String errMsg,String code) {
                        if (code.equals("-105")) {//无网络
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Key "0" holds the breath count and "1" the volume count; a missing or empty value shows as
     * "0". For example, {"0":"3"} sets 3 on the breath label and 0 on the volume label.
     */
    private void setData(Map<String, String> resp) {
        if(!TextUtils.isEmpty(resp.get("0"))){
            tv_breath.setText(getString(R.string.txt_train_complete_times,resp.get("0")));

        }else {
            tv_breath.setText(getString(R.string.txt_train_complete_times,"0"));
        }
        if(!TextUtils.isEmpty(resp.get("1"))){
            tv_volume.setText(getString(R.string.txt_train_complete_times,resp.get("1")));
        }else {
            tv_volume.setText(getString(R.string.txt_train_complete_times,"0"));
        }

    }

}
