/*
 * Shows the results screen after a landscape scene-story training session. It reads the report,
 * card, scene and level values from the launching Intent's extras and fetches the
 * finished-training summary through ApiEngine. The response fills two grids, per-question entries
 * and vocabulary words, sets their counts, and resizes the two ShadowLayout containers to fit the
 * row counts. Buttons lead to the record detail screen, to a next story fetched from the server,
 * to a fresh run of the same scene, or to a web page. The next-story request uses the user record
 * parsed from the "user" preference.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.SceneFinishStarAdapter;
import com.example.eastsound.adapter.SceneFinishWordsAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseCancelActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.NextStoryBean;
import com.example.eastsound.bean.SceneFinishBean;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.widget.SizeUtil;
import com.google.gson.Gson;
import com.zrkj.health.view.ShadowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 语言故事--完成训练
 */

public class SceneFinishTrainLanActivity extends BaseCancelActivity implements View.OnClickListener, CancelAdapt {
    private RelativeLayout rl_back;
    private TextView tv_title, tv_right, tv_continue_train, tv_play_again, tv_total_train_words, tv_cnsultant_expert;
    private TextView tv_total_star;

    private RecyclerView rv_star, rv_words;

    private SceneFinishStarAdapter finishTrainStarAdapter;

    /**
     * Backing lists handed to the two adapters in initView; onSuccess clears and refills them in
     * place, so the same adapter instances keep showing them.
     */
    private List<SceneFinishBean.MapSceneVocabularyBean> dataWordList=new ArrayList<>();
    private List<SceneFinishBean.QuestionBean> dataList=new ArrayList<>();
    private SceneFinishWordsAdapter sceneFinishWordsAdapter;

    /**
     * Copied from the launch extras in initView: report_train_id and my_card_id drive the summary
     * request, levelId and train_scene_id the next-story request, and train_name and level are
     * passed on when replaying.
     */
    private String report_train_id, train_scene_id, train_name, level, my_card_id, levelId;
    private int total_score;
    /**
     * Parsed from the JSON stored under "user" in SharedPreferencesUtil; stays null when that
     * string is empty.
     */
    private LoginUserBean dataBean;

    private ShadowLayout sl_star, sl_words;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the window is already fullscreen when the layout is
        // inflated; the flag is added again afterwards.
        cancelView();
        setContentView(R.layout.activity_scene_finish_train_lan);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
    }

    @Override
    public Resources getResources() {
        return super.getResources();
    }


    @Override
    protected void onResume() {
        // Forces landscape on each resume, calling setRequestedOrientation only when the current
        // request differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        super.onResume();
    }

    private void cancelView() {

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void initView() {
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(R.string.txt_finish_train);
        tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_train_detail);
        tv_right.setOnClickListener(this);
        tv_continue_train = findViewById(R.id.tv_continue_train);
        tv_continue_train.setOnClickListener(this);
        tv_play_again = findViewById(R.id.tv_play_again);
        tv_play_again.setOnClickListener(this);
        tv_cnsultant_expert = findViewById(R.id.tv_cnsultant_expert);
        tv_cnsultant_expert.setOnClickListener(this);
        tv_total_star = findViewById(R.id.tv_total_star);
        tv_total_train_words = findViewById(R.id.tv_total_train_words);

        sl_star = findViewById(R.id.sl_star);
        sl_words = findViewById(R.id.sl_words);

        rv_star = findViewById(R.id.rv_star);
        // Starts with six columns; onSuccess replaces this manager once the real item count is
        // known.
        GridLayoutManager gridLayoutManger = new GridLayoutManager(this, 6);
        rv_star.setLayoutManager(gridLayoutManger);
        finishTrainStarAdapter = new SceneFinishStarAdapter(dataList);
        rv_star.setAdapter(finishTrainStarAdapter);
        rv_star.setNestedScrollingEnabled(false);

        rv_words = findViewById(R.id.rv_words);
        // Words are laid out two per row, and the height calculation in onSuccess uses that same
        // divisor.
        GridLayoutManager gridLayoutManger1 = new GridLayoutManager(this, 2);
        rv_words.setLayoutManager(gridLayoutManger1);
        sceneFinishWordsAdapter = new SceneFinishWordsAdapter(dataWordList);
        rv_words.setAdapter(sceneFinishWordsAdapter);
        rv_words.setNestedScrollingEnabled(false);

        String userinfoString = SharedPreferencesUtil.getInstance().getString("user");

        if (!TextUtils.isEmpty(userinfoString)) {
            Gson gson = new Gson();
            dataBean = gson.fromJson(userinfoString, LoginUserBean.class);
        }


        // The extras bundle is read directly; total_score falls back to 0 when the key is missing.
        Bundle data = getIntent().getExtras();
        report_train_id = data.getString("report_train_id");
        total_score = data.getInt("total_score", 0);
        train_scene_id = data.getString("train_scene_id");
        train_name = data.getString("train_name");
        level = data.getString("level");
        levelId = data.getString("levelId");
        my_card_id = data.getString("my_card_id");


        // Needs report_train_id and my_card_id from the extras above, so it must run after they
        // are read.
        getLogicalDetails();
    }

    private void getLogicalDetails() {
        Map<String, String> logicDetailMap = new HashMap<>();
        logicDetailMap.put("report_id", report_train_id);
        logicDetailMap.put("cardId", my_card_id);
        // Runs the request on the io scheduler and delivers the result to the callbacks on the
        // main thread.
        ApiEngine.getInstance().getFinishTraining(logicDetailMap)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(new BaseObserver<SceneFinishBean>(this, true) {
                    @Override
                    public void onSuccess(SceneFinishBean bean) {
                        List<SceneFinishBean.CardVOBean> cardVOBeans = bean.getCardVO();

                        // Flattens the question lists of every card into dataList in card order,
                        // replacing any earlier content.
                        dataList.clear();
                        for (SceneFinishBean.CardVOBean item : cardVOBeans) {
                            dataList.addAll(item.getList());
                        }

                        // With 1 to 5 items the grid uses one column per item, e.g. 3 items give a
                        // 3-column grid; 0 items or 6 or more keep 6 columns.
                        if (dataList.size() < 6 && dataList.size() > 0) {
                            rv_star.setLayoutManager(new GridLayoutManager(SceneFinishTrainLanActivity.this, dataList.size()));
                        } else {
                            rv_star.setLayoutManager(new GridLayoutManager(SceneFinishTrainLanActivity.this, 6));
                        }

                        // The adapter is set again after the layout manager is swapped, then told
                        // the list changed.
                        rv_star.setAdapter(finishTrainStarAdapter);
                        finishTrainStarAdapter.notifyDataSetChanged();

                        // Counts entries whose is_correct equals 0 and shows that number in the
                        // star total text.
                        int starCount = 0;
                        for (SceneFinishBean.QuestionBean item : dataList) {
                            if (item.getIs_correct() == 0) {
                                starCount += 1;
                            }
                        }

                        tv_total_star.setText(getString(R.string.txt_finish_train_scene_star_count, starCount));

                        List<SceneFinishBean.MapSceneVocabularyBean> sceneVocabularyMapList = bean.getMapSceneVocabulary();
                        dataWordList.clear();
                        dataWordList.addAll(sceneVocabularyMapList);
                        int wordCount = 0;
                        for (SceneFinishBean.MapSceneVocabularyBean item : dataWordList) {
                            // A word counts only when isStudy is exactly "1"; null or empty values
                            // are skipped before equals is called.
                            if (!TextUtils.isEmpty(item.getIsStudy()) && item.getIsStudy().equals("1")) {
                                wordCount += 1;
                            }
                        }
                        tv_total_train_words.setText(getString(R.string.txt_finish_train_scene_words_count, wordCount));
                        sceneFinishWordsAdapter.notifyDataSetChanged();

                        // Row count is the ceiling of items over 6, e.g. 13 items give 13/6 + 1 =
                        // 3 rows and a height of 30 + 3*54 = 192 dp; 3 items give 1 row and 84 dp;
                        // 0 items give 0 rows and 30 dp.
                        int rows = 1;
                        if (dataList.size() % 6 == 0) {
                            rows = dataList.size() / 6;
                        } else {
                            rows = dataList.size() / 6 + 1;
                        }
                        // The cast requires sl_star's parent to be a RelativeLayout, otherwise it
                        // throws ClassCastException.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sl_star.getLayoutParams();
                        layoutParams.height = SizeUtil.dp2px(SceneFinishTrainLanActivity.this, 30 + rows * 54);
                        sl_star.setLayoutParams(layoutParams);

                        // Same ceiling for the two-column word grid: 5 words give 5/2 + 1 = 3 rows
                        // and 55 + 3*50 = 205 dp.
                        int rows2 = 1;
                        if (dataWordList.size() % 2 == 0) {
                            rows2 = dataWordList.size() / 2;
                        } else {
                            rows2 = dataWordList.size() / 2 + 1;
                        }
                        // Here sl_words' parent must be a LinearLayout for the cast to succeed.
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) sl_words.getLayoutParams();
                        layoutParams1.height = SizeUtil.dp2px(SceneFinishTrainLanActivity.this, 55 + rows2 * 50);
                        sl_words.setLayoutParams(layoutParams1);
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // Only code "-105" shows a dialog, on whatever activity MyActivityManager
                        // reports as current; other errors leave both grids unfilled.
                        if (errorCode.equals("-105")) {//没有网
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_right:
                // Opens the record detail for this report with train_model "0".
                Intent intent = new Intent(this, SceneRecordDetailActivity.class);
                intent.putExtra("report_train_id", report_train_id);
                intent.putExtra("train_model", "0");
                startActivity(intent);
                break;
            case R.id.tv_continue_train:
                getNextStory();
                break;
            case R.id.tv_play_again:
                // Starts a fresh run of the same scene, then finishes this screen so it is removed
                // from the back stack.
                palyAgain();
                finish();
                break;
            case R.id.tv_cnsultant_expert:
                // Opens a fixed screening page in WebViewActivity through the linkurl extra.
                Intent intentExpert = new Intent(this, WebViewActivity.class);
                intentExpert.putExtra("linkurl", "https://m.speech-screening.example/#/screening?utm_source=zixun&utm_medium=app&utm_campaign=promotion&utm_term=speech&utm_content=sp");
                startActivity(intentExpert);
                break;
        }
    }

    /**
     * Asks for the story after this scene and level with fixed type "3" and userType "0"; the user
     * id comes from dataBean, which is set only when the "user" preference was present.
     */
    private void getNextStory() {
        Map<String, String> nextLogicMap = new HashMap<>();
        nextLogicMap.put("level_id", levelId);
        nextLogicMap.put("train_scene_id", train_scene_id);
        nextLogicMap.put("userId", dataBean.getUser_id());
        nextLogicMap.put("type", "3");
        nextLogicMap.put("userType", "0");
        ApiEngine.getInstance().getNextStory(nextLogicMap)
                .subscribeOn(Schedulers.io())               //请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())  //请求完成后在主线程中执行
                .subscribe(new BaseObserver<NextStoryBean>(this, true) {
                    @Override
                    public void onSuccess(NextStoryBean bean) {
                        Intent logicIntent;
                        // card_direction 1 opens SceneTrainActivity, any other value
                        // SceneTrainLanActivity; the new scene's id, name and level come from the
                        // response, and this screen finishes once it is launched.
                        if (bean.getCard_direction() == 1) {
                            logicIntent = new Intent(SceneFinishTrainLanActivity.this, SceneTrainActivity.class);
                        } else {
                            logicIntent = new Intent(SceneFinishTrainLanActivity.this, SceneTrainLanActivity.class);
                        }
                        logicIntent.putExtra("train_scene_id", bean.getId());
                        logicIntent.putExtra("train_name", bean.getScene_name());
                        logicIntent.putExtra("levelId", bean.getLevel_id());
                        logicIntent.putExtra("level", bean.getLevel_name());
                        logicIntent.putExtra("train_model", "0");
                        startActivity(logicIntent);
                        finish();
                    }

                    @Override
                    public void onError(String errorMsg, String errorCode) {
                        // Error code "1" shows the no-next-story dialog on this activity; "-105"
                        // shows the network dialog; other codes show nothing.
                        if (errorCode.equals("1")) {
                            DialogUtils.showLogicalNoneNextDialog(SceneFinishTrainLanActivity.this);
                        } else if (errorCode.equals("-105")) {//没有网
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void palyAgain() {
        // Relaunches the landscape trainer with the values this screen was started with and an
        // empty work_task_id; the caller finishes this activity.
        Intent logicIntent = new Intent(this, SceneTrainLanActivity.class);
        logicIntent.putExtra("train_scene_id", train_scene_id);
        logicIntent.putExtra("train_name", train_name);
        logicIntent.putExtra("level", level);
        logicIntent.putExtra("levelId", levelId);
        logicIntent.putExtra("train_model", "0");
        logicIntent.putExtra("work_task_id", "");
        startActivity(logicIntent);
    }

}
