/*
 * Follows a warm-up run and offers either the formal evaluation or another warm-up, based on the
 * train_type extra. Both buttons start AutoTestActivity or ManualTestActivity with test_type "0"
 * for formal or "1" for warm-up, then finish this screen. For the automatic path, the incoming
 * shouldAudioTip extra is passed through, defaulting to 0. On creation it also fetches the test
 * list for test_type "0" and shows its size in the second tip.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.TestListBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HotTestFinishActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_start_formal_evaluation; //开始正式评估
    private TextView tv_warn_up_again; //重新热身
    private TextView tv_tip_two;
    /**
     * Compared against "auto" and "manual". Any other value starts nothing, and the button just
     * closes the screen.
     */
    private String train_type; //train_type  auto自动   manual人工

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_test_finish);
        initView();
    }

    private void initView(){
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_auto_pronunciation);
        tv_start_formal_evaluation = findViewById(R.id.tv_start_formal_evaluation);
        tv_start_formal_evaluation.setOnClickListener(this);
        tv_warn_up_again = findViewById(R.id.tv_warn_up_again);
        tv_warn_up_again.setOnClickListener(this);
        tv_tip_two = findViewById(R.id.tv_tip_two);

        train_type = getIntent().getStringExtra("train_type");

        getTestList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_start_formal_evaluation:
                goFormal();
                break;
            case R.id.tv_warn_up_again:
                goAgain();
                break;
        }
    }

    /**
     * Opens the formal run with test_type "0".
     */
    private void goFormal(){
        if (train_type.equals("auto")){//自动测评
            Intent intent = new Intent(HotTestFinishActivity.this, AutoTestActivity.class);
            intent.putExtra("shouldAudioTip",getIntent().getIntExtra("shouldAudioTip",0));
            intent.putExtra("test_type","0");
            startActivity(intent);
        }else if (train_type.equals("manual")) {//人工测评
            Intent intent = new Intent(HotTestFinishActivity.this, ManualTestActivity.class);
            intent.putExtra("test_type", "0");
            startActivity(intent);
        }
        // Runs in every case, including an unmatched train_type.
        finish();
    }

    /**
     * Same routing as goFormal except test_type is "1", which repeats the warm-up.
     */
    private void goAgain(){
        if (train_type.equals("auto")){//自动测评
            Intent intent = new Intent(HotTestFinishActivity.this, AutoTestActivity.class);
            intent.putExtra("shouldAudioTip",getIntent().getIntExtra("shouldAudioTip",0));
            intent.putExtra("test_type","1");
            startActivity(intent);
        }else if (train_type.equals("manual")) {//人工测评
            Intent intent = new Intent(HotTestFinishActivity.this, ManualTestActivity.class);
            intent.putExtra("test_type", "1");
            startActivity(intent);
        }
        finish();
    }

    private void getTestList(){
        Map<String, String> map = new HashMap<>();
        // Asks with test_type "0", the value goFormal sends for the formal evaluation.
        map.put("test_type","0");

        ApiEngine.getInstance().getTestList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<TestListBean>>(this, true) {
                    @Override
                    public void onSuccess(List<TestListBean> list) {
                        // A null list counts as 0. Example: 12 items fill the format string with
                        // 12.
                        if (null != list){
                            tv_tip_two.setText(getString(R.string.txt_hot_finish_tip_two,list.size()));
                        }else{
                            tv_tip_two.setText(getString(R.string.txt_hot_finish_tip_two,0));
                        }
                    }

                    @Override
                    public void onError(String message, String code) {
                        // Other errors leave the tip text as the layout set it.
                        if (code.equals("-105")){
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }
}
