/*
 * Shows study advice for one test result read from the intent extra "testDataBean": a text and a
 * minutes range picked from the total score, and two tag lists built from getPoorConsoList and
 * getPoorNalsList. Tapping a tag sends that entry to getDataSyllable, which asks ApiEngine for a
 * syllable and opens SyllableTrainActivity on success. The back button finishes the screen, the
 * more button opens a fixed web page, and the start button opens AutogenicTrainActivity. Every
 * path that leaves for training first posts the string "finishTestResult" on the default EventBus
 * and then finishes this activity. dataBean comes from the stored "user" JSON and supplies user_id
 * for the request.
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
import com.example.eastsound.bean.SuggestSyllableBean;
import com.example.eastsound.bean.TestRecordBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.example.eastsound.widget.flowlayout.FlowLayout;
import com.example.eastsound.widget.flowlayout.TagAdapter;
import com.example.eastsound.widget.flowlayout.TagFlowLayout;
import com.google.gson.Gson;
import com.zrkj.health.view.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StudySuggestActivity extends BaseActivity implements View.OnClickListener {
    private LoginUserBean dataBean;
    /**
     * Each adapter is built only when its list is non-empty, so a field stays null when its
     * section is hidden.
     */
    private TagAdapter mIntialAdapter;
    private TagAdapter mSimpleAdapter;
    private RelativeLayout rl_back;
    private ShadowLayout sl_low_consonant;
    private TagFlowLayout tb_initial_consonant;
    private TagFlowLayout tb_simple_consonant;
    private TextView tv_expert_suggest_content;
    private TextView tv_expert_suggest_content_time;
    private TextView tv_expert_suggest_content_word;
    private TextView tv_initial_consonant;
    private TextView tv_more_train_suggest;
    private TextView tv_simple_consonant;
    private TextView tv_start_train_now;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_suggest);
        String userInfo = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(userInfo)) {
            // dataBean is set only when a stored user exists. getDataSyllable reads user_id from
            // it and sends nothing without it.
            this.dataBean = new Gson().fromJson(userInfo, LoginUserBean.class);
        }
        initView();
    }

    private void initView() {
        this.rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        this.rl_back.setOnClickListener(this);
        this.tv_title = (TextView) findViewById(R.id.tv_title);
        this.tv_title.setText(R.string.txt_study_suggest);
        this.tv_expert_suggest_content = (TextView) findViewById(R.id.tv_expert_suggest_content);
        this.tv_expert_suggest_content_time = (TextView) findViewById(R.id.tv_expert_suggest_content_time);
        this.tv_expert_suggest_content_word = (TextView) findViewById(R.id.tv_expert_suggest_content_word);
        this.tb_initial_consonant = (TagFlowLayout) findViewById(R.id.tb_initial_consonant);
        this.tb_simple_consonant = (TagFlowLayout) findViewById(R.id.tb_simple_consonant);
        this.tv_start_train_now = (TextView) findViewById(R.id.tv_start_train_now);
        this.tv_start_train_now.setOnClickListener(this);
        this.tv_more_train_suggest = (TextView) findViewById(R.id.tv_more_train_suggest);
        this.tv_more_train_suggest.setOnClickListener(this);
        this.tv_initial_consonant = (TextView) findViewById(R.id.tv_initial_consonant);
        this.tv_simple_consonant = (TextView) findViewById(R.id.tv_simple_consonant);
        this.sl_low_consonant = (ShadowLayout) findViewById(R.id.sl_low_consonant);
        // The launching intent must carry extras holding a serializable TestRecordBean under
        // "testDataBean"; getExtras() returns null when the intent has no extras.
        TestRecordBean testDataBean = (TestRecordBean) getIntent().getExtras().getSerializable("testDataBean");
        setDataView(testDataBean);
    }

    private void setDataView(TestRecordBean testDataBean) {
        // The advice text is set first, then each list sets its own label and layout visibility;
        // the card's visibility is decided last from the same two lists.
        setSuggestView(testDataBean.getTotal_score());
        setInitial(testDataBean.getPoorConsoList());
        setSimple(testDataBean.getPoorNalsList());
        // The low-score card is VISIBLE when either list has entries, and GONE only when
        // both are null or empty.
        if ((testDataBean.getPoorConsoList() != null && testDataBean.getPoorConsoList().size() != 0) || (testDataBean.getPoorNalsList() != null && testDataBean.getPoorNalsList().size() != 0)) {
            this.sl_low_consonant.setVisibility(View.VISIBLE);
        } else {
            this.sl_low_consonant.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // These are inverted checks. Back finishes the screen. The more button opens the web page
        // and keeps this screen in the back stack. The start button leaves for training. Any other
        // id is ignored.
        if (id != R.id.rl_back) {
            if (id != R.id.tv_more_train_suggest) {
                if (id == R.id.tv_start_train_now) {
                    // Any EventBus subscriber for this string is notified before training starts
                    // and this screen finishes.
                    EventBus.getDefault().post("finishTestResult");
                    startActivity(new Intent(this, AutogenicTrainActivity.class));
                    finish();
                    return;
                }
                return;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            // The page address goes to WebViewActivity under the key "linkurl".
            intent.putExtra("linkurl", "https://m.speech-app.example/#/screening?utm_source=fayinceping&utm_medium=app&utm_campaign=promotion&utm_term=app&utm_content=app");
            startActivity(intent);
            return;
        }
        finish();
    }

    /**
     * Score bands are half-open. For example, 69 gets content one with "45-60", 70 gets content
     * two with "30-45", 85 gets content three with "15-30", and 95 or 100 gets content four with
     * "15". A negative score or one above 100 sets no text, so the layout's defaults stay.
     */
    private void setSuggestView(int score) {
        if (score >= 0 && score < 70) {
            this.tv_expert_suggest_content.setText(R.string.txt_expert_suggest_content_one);
            this.tv_expert_suggest_content_time.setText("45-60");
        } else if (score >= 70 && score < 80) {
            this.tv_expert_suggest_content.setText(R.string.txt_expert_suggest_content_two);
            this.tv_expert_suggest_content_time.setText("30-45");
        } else if (score >= 80 && score < 90) {
            this.tv_expert_suggest_content.setText(R.string.txt_expert_suggest_content_three);
            this.tv_expert_suggest_content_time.setText("15-30");
        } else if (score >= 90 && score <= 100) {
            this.tv_expert_suggest_content.setText(R.string.txt_expert_suggest_content_four);
            this.tv_expert_suggest_content_time.setText("15");
        }
    }

    private void setInitial(List<String> pinyins) {
        // The entries are copied into a new list that onSelected reads by position. A tap on the
        // third tag therefore requests the third entry, even if the caller's list changes later.
        final List<String> initalList = new ArrayList<>();
        if (pinyins != null && pinyins.size() != 0) {
            this.tv_initial_consonant.setVisibility(View.VISIBLE);
            this.tb_initial_consonant.setVisibility(View.VISIBLE);
            initalList.addAll(pinyins);
            this.mIntialAdapter = new TagAdapter<String>(initalList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is inflated from item_suggest_initial, with its text placed in
                    // tv_latter.
                    View inflate = View.inflate(StudySuggestActivity.this, R.layout.item_suggest_initial, null);
                    TextView view = (TextView) inflate.findViewById(R.id.tv_latter);
                    view.setText(s);
                    return inflate;
                }

                @Override
                public void onSelected(int position, View view) {
                    String inital = initalList.get(position);
                    StudySuggestActivity.this.getDataSyllable(inital);
                }
            };
            this.tb_initial_consonant.setAdapter(this.mIntialAdapter);
            return;
        }
        // With a null or empty list, both the label and the flow layout are hidden and no adapter
        // is set.
        this.tb_initial_consonant.setVisibility(View.GONE);
        this.tv_initial_consonant.setVisibility(View.GONE);
    }

    private void getDataSyllable(String mCurrentWord) {
        // Without a stored user there is no user_id, so taps do nothing.
        if (this.dataBean == null) {
            return;
        }
        // The request sends the tapped entry as syllableName, the stored user_id, and userType
        // fixed at "1".
        Map<String, String> map = new HashMap<>();
        map.put("syllableName", mCurrentWord);
        map.put("user_id", this.dataBean.getUser_id());
        map.put("userType", "1");
        // Work is subscribed on the io scheduler and observed on the main thread, so the callbacks
        // can start activities and show dialogs.
        ApiEngine.getInstance().getDataSyllable(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<SuggestSyllableBean>(this, true) {
            @Override
            public void onSuccess(SuggestSyllableBean bean) {
                // On success the syllable id and level_id are passed on, with istestFirst set to
                // true, before this screen finishes.
                EventBus.getDefault().post("finishTestResult");
                Intent intent = new Intent(StudySuggestActivity.this, SyllableTrainActivity.class);
                intent.putExtra("id", bean.getSyllableId());
                intent.putExtra("level_id", bean.getLevel_id());
                intent.putExtra("istestFirst", true);
                StudySuggestActivity.this.startActivity(intent);
                StudySuggestActivity.this.finish();
            }

            @Override
            public void onError(String msg, String code) {
                // Only three codes get a response. "-105" shows the network dialog on whatever
                // activity MyActivityManager reports as current, "20029" opens the dialog from
                // showInvalidDialog, and "1" shows a blue toast. Any other code is ignored.
                if (code.equals("-105")) {
                    NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                } else if (code.equals("20029")) {
                    StudySuggestActivity.this.showInvalidDialog();
                } else if (code.equals("1")) {
                    ToastNewUtils.getInstance(StudySuggestActivity.this).showBlueTextVerToast(StudySuggestActivity.this.getResources().getString(R.string.txt_word_empty));
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void showInvalidDialog() {
        // Cancel does nothing. Confirm posts "finishTestResult", opens RoadNewActivity with
        // istestFirst set to true, and finishes this screen.
        DialogUtils.showNotVipSyllableDialog(this, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
                EventBus.getDefault().post("finishTestResult");
                Intent intent = new Intent(StudySuggestActivity.this, RoadNewActivity.class);
                intent.putExtra("istestFirst", true);
                StudySuggestActivity.this.startActivity(intent);
                StudySuggestActivity.this.finish();
            }
        });
    }

    private void setSimple(List<String> pinyins) {
        // This mirrors setInitial for the second list, using the same item layout and the same
        // getDataSyllable request, but with its own copy and its own views.
        final List<String> mSimpleList = new ArrayList<>();
        if (pinyins != null && pinyins.size() != 0) {
            this.tb_simple_consonant.setVisibility(View.VISIBLE);
            this.tv_simple_consonant.setVisibility(View.VISIBLE);
            mSimpleList.addAll(pinyins);
            this.mSimpleAdapter = new TagAdapter<String>(mSimpleList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View inflate = View.inflate(StudySuggestActivity.this, R.layout.item_suggest_initial, null);
                    TextView view = (TextView) inflate.findViewById(R.id.tv_latter);
                    view.setText(s);
                    return inflate;
                }

                @Override
                public void onSelected(int position, View view) {
                    String simple = mSimpleList.get(position);
                    StudySuggestActivity.this.getDataSyllable(simple);
                }
            };
            this.tb_simple_consonant.setAdapter(this.mSimpleAdapter);
            return;
        }
        this.tb_simple_consonant.setVisibility(View.GONE);
        this.tv_simple_consonant.setVisibility(View.GONE);
    }
}
