/*
 * Shows self-training exercises in two horizontal lists and opens the screen that matches a tapped
 * exercise. The stored user is parsed from JSON in initView. On every resume, that user's id is
 * posted to the training-types endpoint. The reply maps a type code to a completion count, and
 * setData rebuilds it into fixed entries: codes "0", "1" and "2" go in the first list, and "4",
 * "5" and "6" go in the second. Item taps and the record button check connectivity first and show
 * an error dialog when offline; the back button skips that check.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.LearnStudyAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.AutoLearnBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutogenicTrainActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title,tv_right;
    private LearnStudyAdapter learnStudyAdapter;
    private LearnStudyAdapter expressAdapter;
    /**
     * setData clears and refills these same list instances, then calls notifyDataSetChanged on the
     * adapters that were built from them.
     */
    private List<AutoLearnBean> learnList = new ArrayList<>();
    private List<AutoLearnBean> expressList = new ArrayList<>();
    private RecyclerView rv_learn_study;
    private RecyclerView rv_express_study;
    /**
     * Parsed from the "user" preference in initView. It stays null when that preference is empty,
     * and then getTrainTyps returns without sending any request.
     */
    private LoginUserBean dataBean;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autogenic_train);
        initView();
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_autogenic_training);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText("练习记录");
        tv_right.setOnClickListener(this);



        //初始化
        rv_learn_study = findViewById(R.id.rv_learn_study);
        // Each list scrolls horizontally and has its own adapter over its own list, so the two
        // groups are refreshed together but held apart.
        rv_learn_study.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        learnStudyAdapter = new LearnStudyAdapter(learnList);
        rv_learn_study.setAdapter(learnStudyAdapter);
        rv_express_study = findViewById(R.id.rv_express_study);
        rv_express_study.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        expressAdapter = new LearnStudyAdapter(expressList);
        rv_express_study.setAdapter(expressAdapter);

        // Both listeners pass the tapped bean to clickItemJump. The cast holds because each
        // adapter is built over a list of AutoLearnBean.
        learnStudyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AutoLearnBean autoLearnBean = (AutoLearnBean) adapter.getItem(position);
                clickItemJump(autoLearnBean);
            }
        });

        expressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AutoLearnBean autoLearnBean = (AutoLearnBean) adapter.getItem(position);
                clickItemJump(autoLearnBean);
            }
        });

        // Runs in onCreate, which comes before the first onResume, so dataBean is already set when
        // the first request is built.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)){
            Gson gson = new Gson();
            dataBean = gson.fromJson(user, LoginUserBean.class);
        }
    }

    /**
     * 条目的点击跳转
     */
    private void clickItemJump(AutoLearnBean autoLearnBean) {
        // An offline tap shows the dialog and opens no screen.
        if(!isNetworkConnected()){
            DialogUtils.showNetworkErrorDialog(this, null);
            return;
        }else {
            //判断类型
            switch (autoLearnBean.getTrainType()) {
                case "0":
                    //沿着音调的路往上唱
                    startActivity(new Intent(this, RoadNewActivity.class));
                    break;
                case "1":
                    //词汇波段
                    startActivity(new Intent(this, VocabularyRoadNewActivity.class));
                    break;
                case "2":
                    //发音技巧训练
                    startActivity(new Intent(this, ArticulatorySkillTrainActivity.class));
                    break;
                case "4":
                    //故事训练
                    //选择故事列表页面
                    startActivity(new Intent(this, SelectTrainStoryActivity.class));
                    break;
                case "5":
                    //场景训练
                    //选择场景列表页面
                    startActivity(new Intent(this, SelectTrainSceneActivity.class));
                    break;
                case "6":
                    //侦探训练
                    //选择案件列表页面
                    startActivity(new Intent(this, SelectDetectiveActivity.class));
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取培训练习信息列表
        getTrainTyps();
    }

    @Override
    public void onClick(View v) {
        // Only the back button skips the connectivity check, so the screen can still be closed
        // while offline. Any other clicked view must have a network connection before the switch
        // below runs.
        if(v.getId() == R.id.rl_back){
        }else {
            if(!isNetworkConnected()){
                DialogUtils.showNetworkErrorDialog(this, null);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.rl_back:
                //返回
                finish();
                break;
            case R.id.tv_right:
                //练习记录
                Intent intent = new Intent(this, HistoryRecordActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取训练的信息
     */
    private void getTrainTyps() {
        if (dataBean==null){
            return;
        }
        // The request carries only user_id.
        Map<String, String> map = new HashMap<>();
        map.put("user_id",dataBean.getUser_id());

        ApiEngine.getInstance().getTrainTypes(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<Map<String, String>>(this, true) {
                    @Override
                    public void onSuccess(Map<String, String> typesBean) {
                        setData(typesBean);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" is surfaced, as a network dialog on whichever activity
                        // is current at that moment. Other error codes are not reported here.
                        if(code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }
                });
    }

    /**
     * Builds six entries in a fixed order, whatever keys arrive. A missing or empty count becomes
     * "0", and keys outside 0, 1, 2, 4, 5 and 6 are ignored. For example, the reply
     * {"0":"3","4":""} gives first-list counts 3, 0, 0 and second-list counts 0, 0, 0.
     */
    private void setData(Map<String, String> typesBean) {
        // Clearing first keeps repeated onResume refreshes from appending duplicate entries.
        learnList.clear();
        expressList.clear();
        AutoLearnBean autoLearnBean = new AutoLearnBean();
        autoLearnBean.setTrainType("0");
        if (!TextUtils.isEmpty(typesBean.get("0"))){
            autoLearnBean.setCompleteTimes(typesBean.get("0"));
        }else{
            autoLearnBean.setCompleteTimes("0");
        }
        learnList.add(autoLearnBean);

        AutoLearnBean autoLearnBean1 = new AutoLearnBean();
        autoLearnBean1.setTrainType("1");
        if (!TextUtils.isEmpty(typesBean.get("1"))){
            autoLearnBean1.setCompleteTimes(typesBean.get("1"));
        }else{
            autoLearnBean1.setCompleteTimes("0");
        }
        learnList.add(autoLearnBean1);

        AutoLearnBean autoLearnBean2 = new AutoLearnBean();
        autoLearnBean2.setTrainType("2");
        if (!TextUtils.isEmpty(typesBean.get("2"))){
            autoLearnBean2.setCompleteTimes(typesBean.get("2"));
        }else{
            autoLearnBean2.setCompleteTimes("0");
        }
        learnList.add(autoLearnBean2);


        // The second list holds codes 4, 5 and 6, which match the story, scene and detective cases
        // in clickItemJump.
        AutoLearnBean autoLearnBean4 = new AutoLearnBean();
        autoLearnBean4.setTrainType("4");
        if (!TextUtils.isEmpty(typesBean.get("4"))){
            autoLearnBean4.setCompleteTimes(typesBean.get("4"));
        }else{
            autoLearnBean4.setCompleteTimes("0");
        }
        expressList.add(autoLearnBean4);

        AutoLearnBean autoLearnBean5 = new AutoLearnBean();
        autoLearnBean5.setTrainType("5");
        if (!TextUtils.isEmpty(typesBean.get("5"))){
            autoLearnBean5.setCompleteTimes(typesBean.get("5"));
        }else{
            autoLearnBean5.setCompleteTimes("0");
        }
        expressList.add(autoLearnBean5);


        AutoLearnBean autoLearnBean6 = new AutoLearnBean();
        autoLearnBean6.setTrainType("6");
        if (!TextUtils.isEmpty(typesBean.get("6"))){
            autoLearnBean6.setCompleteTimes(typesBean.get("6"));
        }else{
            autoLearnBean6.setCompleteTimes("0");
        }
        expressList.add(autoLearnBean6);


        // Both adapters are notified once, after both lists are complete.
        learnStudyAdapter.notifyDataSetChanged();
        expressAdapter.notifyDataSetChanged();
    }



    //获取网络是否可用状态
    public boolean isNetworkConnected()       //若手机有网络则返回真
    {
        ConnectivityManager cwjManager=(ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // When there is no active network the result is null, which is reported as not connected.
        // Otherwise the result comes from isAvailable.
        NetworkInfo activeNetworkInfo = cwjManager.getActiveNetworkInfo();
        if(activeNetworkInfo !=null)
        {
            return activeNetworkInfo.isAvailable();
        }

        return false;
    }

}
