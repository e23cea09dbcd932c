/*
 * Shows the result of a finished scene training. onCreate wires the buttons and two grids and
 * shows the star total passed in as "total_score"; getFinishTraining then fetches the report and
 * refills both lists and both totals. The buttons go back, open the record detail, restart the
 * same scene, or ask the server for the next scene and open it in portrait or landscape form.
 */
package com.example.eastsound.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.eastsound.R;
import com.example.eastsound.adapter.SceneFinishStarAdapter;
import com.example.eastsound.adapter.SceneFinishWordsAdapter;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.NextStoryBean;
import com.example.eastsound.bean.SceneFinishBean;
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

/** Result of a portrait scene training: stars per question, the scene's words, play again or the next scene. */
public class SceneFinishTrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extras, or an empty Bundle when none were passed, so the getString and getInt reads
     * below return null or 0 instead of failing on a missing bundle.
     */
    private Bundle params;
    private TextView tv_total_star, tv_total_train_words;
    /**
     * Backing lists shared with the adapters: they are cleared and refilled in place before
     * notifyDataSetChanged, so the adapters keep the same list objects.
     */
    private final List<SceneFinishBean.QuestionBean> starList = new ArrayList<>();
    private final List<SceneFinishBean.MapSceneVocabularyBean> wordList = new ArrayList<>();
    private SceneFinishStarAdapter starAdapter;
    private SceneFinishWordsAdapter wordsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_finish_train);
        params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_finish_train);
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText(R.string.txt_train_detail);
        tv_right.setOnClickListener(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_play_again).setOnClickListener(this);
        findViewById(R.id.tv_continue_train).setOnClickListener(this);
        tv_total_star = findViewById(R.id.tv_total_star);
        tv_total_train_words = findViewById(R.id.tv_total_train_words);
        // Placeholder total from the "total_score" extra (0 if absent), shown until the report
        // arrives and then overwritten by the count computed in onSuccess.
        tv_total_star.setText(getString(R.string.txt_finish_train_scene_star_count, params.getInt("total_score", 0)));
        RecyclerView rv_star = findViewById(R.id.rv_star);
        // Six star cells per row; the words grid below uses two columns.
        rv_star.setLayoutManager(new GridLayoutManager(this, 6));
        starAdapter = new SceneFinishStarAdapter(starList);
        rv_star.setAdapter(starAdapter);
        RecyclerView rv_words = findViewById(R.id.rv_words);
        rv_words.setLayoutManager(new GridLayoutManager(this, 2));
        wordsAdapter = new SceneFinishWordsAdapter(wordList);
        rv_words.setAdapter(wordsAdapter);
        // Fetched once per creation; if the call fails, the grids stay empty and the placeholder
        // total stays.
        getFinishTraining();
    }

    private void getFinishTraining() {
        Map<String, String> map = new HashMap<>();
        // The report id goes out under "report_id" although the extra is "report_train_id"; either
        // id is null if the caller did not pass it.
        map.put("report_id", params.getString("report_train_id"));
        map.put("cardId", params.getString("my_card_id"));
        ApiEngine.getInstance().getFinishTraining(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SceneFinishBean>(this, true) {
                    @Override
                    public void onSuccess(SceneFinishBean bean) {
                        // Each card's question list is appended in card order, so the star grid
                        // shows one cell per question across all cards.
                        starList.clear();
                        int stars = 0;
                        if (bean.getCardVO() != null) {
                            for (SceneFinishBean.CardVOBean card : bean.getCardVO()) {
                                starList.addAll(card.getList());
                            }
                        }
                        // A question earns a star when is_correct is 0; for example, questions
                        // marked 0, 1, 0 give 2 stars.
                        for (SceneFinishBean.QuestionBean question : starList) {
                            stars += question.getIs_correct() == 0 ? 1 : 0;
                        }
                        starAdapter.notifyDataSetChanged();
                        tv_total_star.setText(getString(R.string.txt_finish_train_scene_star_count, stars));
                        wordList.clear();
                        int words = 0;
                        if (bean.getMapSceneVocabulary() != null) {
                            wordList.addAll(bean.getMapSceneVocabulary());
                        }
                        // Only words whose isStudy is exactly the string "1" count as trained;
                        // null or any other value counts as not trained, since TextUtils.equals
                        // accepts null.
                        for (SceneFinishBean.MapSceneVocabularyBean word : wordList) {
                            words += TextUtils.equals(word.getIsStudy(), "1") ? 1 : 0;
                        }
                        wordsAdapter.notifyDataSetChanged();
                        tv_total_train_words.setText(getString(R.string.txt_finish_train_scene_words_count, words));
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Only "-105" gets a visible reaction, the network dialog on whichever
                        // activity is current; other failures are silent.
                        if ("-105".equals(code)) {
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
        int id = v.getId();
        if (id == R.id.rl_back) {
            finish();
        } else if (id == R.id.tv_right) {
            // Opens the detail of this same report on top, so going back returns here.
            startActivity(new Intent(this, SceneRecordDetailActivity.class)
                    .putExtra("report_train_id", params.getString("report_train_id"))
                    .putExtra("train_model", "0"));
        } else if (id == R.id.tv_play_again) {
            // Restarts the same scene with train_model "0" and an empty work task id, then
            // finishes so this result screen leaves the back stack.
            startActivity(new Intent(this, SceneTrainActivity.class)
                    .putExtra("train_scene_id", params.getString("train_scene_id"))
                    .putExtra("train_name", params.getString("train_name"))
                    .putExtra("level", params.getString("level"))
                    .putExtra("levelId", params.getString("levelId"))
                    .putExtra("train_model", "0")
                    .putExtra("work_task_id", ""));
            finish();
        } else if (id == R.id.tv_continue_train) {
            getNextStory();
        }
    }

    /** Opens the next scene open to the user; code "1" means none is left. */
    private void getNextStory() {
        // The stored login JSON is parsed here only for the user id sent with the request.
        String user = SharedPreferencesUtil.getInstance().getString("user");
        Map<String, String> map = new HashMap<>();
        map.put("level_id", params.getString("levelId"));
        map.put("train_scene_id", params.getString("train_scene_id"));
        map.put("userId", new Gson().fromJson(user, LoginUserBean.class).getUser_id());
        map.put("type", "3");
        map.put("userType", "0");
        ApiEngine.getInstance().getNextStory(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NextStoryBean>(this, true) {
                    @Override
                    public void onSuccess(NextStoryBean bean) {
                        // card_direction 1 opens the portrait training; any other value opens the
                        // landscape one.
                        Class<?> next = bean.getCard_direction() == 1 ? SceneTrainActivity.class : SceneTrainLanActivity.class;
                        startActivity(new Intent(SceneFinishTrainActivity.this, next)
                                .putExtra("train_scene_id", bean.getId())
                                .putExtra("train_name", bean.getScene_name())
                                .putExtra("levelId", bean.getLevel_id())
                                .putExtra("level", bean.getLevel_name())
                                .putExtra("train_model", "0"));
                        // Finished after the launch so going back skips this result screen.
                        finish();
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // Code "1" means no further scene is available and shows a dialog; codes
                        // other than "1" and "-105" are ignored.
                        if ("1".equals(code)) {
                            DialogUtils.showLogicalNoneNextDialog(SceneFinishTrainActivity.this);
                        } else if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
