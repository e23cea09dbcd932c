/*
 * Shows one teacher's class summary for the logged-in user: the teacher's name, attendance days,
 * training count, session end date, avatar and number of history reports. The teacher id arrives
 * as a string intent extra. Each onResume fetches the detail with that id and the stored user_id,
 * and setDataView fills the views from the reply. Tapping the report card opens the history report
 * screen with the same teacher id.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.MyClassDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyClassDetailActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_back;
    private TextView tv_title;

    private ImageView im_teacher_header;
    private TextView tv_teacher_name;
    private TextView tv_attendance_time;
    private TextView tv_totail_train_detail;
    private TextView tv_session_time;

    private CardView cv_history_train_report;
    private TextView tv_history_train_report;

    /**
     * Parsed from the stored "user" JSON; it is null when nothing is stored, and getData then
     * sends nothing.
     */
    private LoginUserBean dataBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class_detail);
        initView();
    }

    private void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_class_detail);

        im_teacher_header=(ImageView)findViewById(R.id.im_teacher_header);
        tv_teacher_name=(TextView)findViewById(R.id.tv_teacher_name);
        tv_attendance_time=(TextView)findViewById(R.id.tv_attendance_time);
        tv_totail_train_detail=(TextView)findViewById(R.id.tv_totail_train_detail);
        tv_session_time=(TextView)findViewById(R.id.tv_session_time);

        tv_history_train_report=(TextView)findViewById(R.id.tv_history_train_report);

        cv_history_train_report=(CardView)findViewById(R.id.cv_history_train_report);
        cv_history_train_report.setOnClickListener(this);

        String loginUserInfo= SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(loginUserInfo)){
            Gson gson=new Gson();
            dataBean=gson.fromJson(loginUserInfo,LoginUserBean.class);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the figures after coming back from the report screen.
        getData(getIntent().getStringExtra("teacherId"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.cv_history_train_report:
                //历史训练报告
                Intent intent=new Intent(this,ClassTrainReportNewActivity.class);
                intent.putExtra("teacherId",getIntent().getStringExtra("teacherId"));
                startActivity(intent);
                break;
        }
    }

    private void getData(String teacherId){
        // A missing user or teacher id, e.g. an intent without the extra, skips the request and
        // leaves the views as laid out.
        if (dataBean==null||TextUtils.isEmpty(teacherId)){
            return;
        }
        Map<String,String>map=new HashMap<>();
        map.put("teacherId",teacherId);
        map.put("user_id",dataBean.getUser_id());
        ApiEngine.getInstance().getClassDetail(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyClassDetailBean>(this,true) {
                    @Override
                    public void onSuccess(MyClassDetailBean myClassDetailBean) {
                        setDataView(myClassDetailBean);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only the network code -105 gets feedback; other errors leave the screen
                        // unchanged.
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });

    }

    private void setDataView(MyClassDetailBean data){
        tv_teacher_name.setText(getString(R.string.txt_my_teacher_name,data.getUser_name()));
        tv_attendance_time.setText(getString(R.string.txt_times_day,data.getDate_long()));
        tv_totail_train_detail.setText(getString(R.string.txt_times_times,data.getTrain_count()));
        // Keeps only the text before the first space, so a date-and-time value shows just its date
        // part; null or empty values are set as they are.
        String endTime=data.getEnd_date();
        if (!TextUtils.isEmpty(endTime)){
            if (endTime.contains(" ")){
                String[]timeList=endTime.split(" ");
                endTime=timeList[0];
            }
        }
        tv_session_time.setText(endTime);

        // Sex "1" picks the female placeholder image, and anything else, null included, picks the
        // male one. A non-empty avatar URL is loaded by Glide with that placeholder shown on
        // failure, while an empty one sets the placeholder directly.
        if (data.getSex()!=null&&data.getSex().equals("1")){
            //女老师
            if(!TextUtils.isEmpty(data.getAvatar())){
                Glide.with(this)
                        .load(data.getAvatar())
                        .error(R.mipmap.icon_female_teahcer)
                        .into(im_teacher_header);
            }else{
                im_teacher_header.setImageResource(R.mipmap.icon_female_teahcer);
            }
        }else{
            if(!TextUtils.isEmpty(data.getAvatar())){
                Glide.with(this)
                        .load(data.getAvatar())
                        .error(R.mipmap.icon_male_teahcer)
                        .into(im_teacher_header);
            }else{
                im_teacher_header.setImageResource(R.mipmap.icon_male_teahcer);
            }
        }

        // getTotalCount fills the format argument in the report card's label.
        tv_history_train_report.setText(getString(R.string.txt_history_train_report,data.getTotalCount()));

    }
}
