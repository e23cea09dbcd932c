/*
 * Loads one test result by the "report_train_id" extra and fills in the time, score and weak-sound
 * lines. Nothing is requested when the extra is missing. The study-suggestion button stays hidden
 * until a result arrives, so testRecordBean is set whenever that button can be tapped. A String
 * event "finishTestResult" delivered on the main thread closes the screen.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.TestRecordBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Result of one clarity test ("report_train_id"), from getTestResult: score and the weak initials
 * and finals; the button opens StudySuggestActivity with it ("testDataBean"). Closes on the
 * "finishTestResult" event that the advice screen posts.
 */
public class TestResultActivity extends BaseActivity {
    private TextView tv_time;
    private TextView tv_score;
    private TextView tv_poor_initials;
    private TextView tv_poor_finals;
    private TextView tv_study_suggest;
    /**
     * Last result from the server; it is passed whole to the advice screen.
     */
    private TestRecordBean testRecordBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_test_result);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_time = findViewById(R.id.tv_time);
        tv_score = findViewById(R.id.tv_score);
        tv_poor_initials = findViewById(R.id.tv_poor_initials);
        tv_poor_finals = findViewById(R.id.tv_poor_finals);
        tv_study_suggest = findViewById(R.id.tv_study_suggest);
        tv_study_suggest.setVisibility(View.GONE);
        tv_study_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The bean travels under "testDataBean", and putSerializable requires
                // TestRecordBean to be Serializable.
                bundle.putSerializable("testDataBean", testRecordBean);
                startActivity(new Intent(TestResultActivity.this, StudySuggestActivity.class).putExtras(bundle));
            }
        });
        getTestResult(getIntent().getStringExtra("report_train_id"));
    }

    private void getTestResult(String reportId) {
        // With no id the screen keeps its layout defaults, and no request or error is shown.
        if (reportId == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("report_train_id", reportId);
        ApiEngine.getInstance().getTestResult(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TestRecordBean>(this, true) {
                    @Override
                    public void onSuccess(TestRecordBean bean) {
                        testRecordBean = bean;
                        tv_time.setText(bean.getCreate_time());
                        // txt_test_score is a format string, and total_score fills its
                        // placeholder.
                        tv_score.setText(getString(R.string.txt_test_score, bean.getTotal_score()));
                        showPoor(tv_poor_initials, R.string.txt_test_poor_initials, bean.getPoorConsoList());
                        showPoor(tv_poor_finals, R.string.txt_test_poor_finals, bean.getPoorNalsList());
                        // When both lists were null or empty, showPoor has hidden both views, so
                        // the initials view is reused for the no-weak-sounds text and the card is
                        // never blank. For example, initials [] and finals null leave the initials
                        // view showing txt_test_no_poor and the finals view gone.
                        if (tv_poor_initials.getVisibility() == View.GONE && tv_poor_finals.getVisibility() == View.GONE) {
                            tv_poor_initials.setVisibility(View.VISIBLE);
                            tv_poor_initials.setText(R.string.txt_test_no_poor);
                        }
                        tv_study_suggest.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only code "-105" is handled; any other error is silent and leaves the
                        // suggestion button hidden.
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Hides the view for a null or empty list; otherwise joins the sounds with "、" into the given
     * format, so ["b", "p"] becomes "b、p".
     */
    private void showPoor(TextView view, int format, List<String> sounds) {
        if (sounds == null || sounds.isEmpty()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(getString(format, TextUtils.join("、", sounds)));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadEventBus(String event) {
        if ("finishTestResult".equals(event)) {
            finish();
        }
    }
}
