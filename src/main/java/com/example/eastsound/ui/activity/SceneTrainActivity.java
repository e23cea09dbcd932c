/*
 * Runs one scene's training screen: onCreate reads the intent extras and the stored user, then
 * loads the question cards and, when the layout has vp_words, the vocabulary pages. The record
 * button toggles a take on the current page; ending it sends the audio either to be scored for
 * that page's word or as the story upload. The start button opens the question screen chosen by
 * answerActivity, passing the extras plus the story url and any kept answers. onActivityResult
 * either stores the returned answers or finishes.
 */
package com.example.eastsound.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.api.BaseResponse;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.CardQuestionBean;
import com.example.eastsound.bean.CardVOBean;
import com.example.eastsound.bean.ClassifyDetalBean;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.UploadBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.util.ToastNewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Scene training (portrait cards): the scene's vocabulary cards over the scene picture, each word
 * said and scored; the last page shows the picture, and the child tells the story (recorded). The
 * start button opens the question screen; answers kept when the child goes back from the first
 * question (result 1001) are passed in again. LogicalTrainActivity and SceneTrainLanActivity reuse
 * it with their own layout and question screen (a layout without vp_words has no words).
 */
public class SceneTrainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code checked in onActivityResult, so only the question screen's result is handled.
     */
    private static final int REQUEST_ANSWER = 1;
    protected Bundle params;
    private ImageView im_card;
    private ViewPager vp_words;
    private TextView tv_record, tv_tip;
    /**
     * Stays empty when no login JSON is stored; it is sent as user_id in every recording body.
     */
    private String userId = "";
    private final List<ClassifyDetalBean.ListVoBean> words = new ArrayList<>();
    /**
     * One page per entry in words plus one trailing story page, filled once by getSceneVocabulary
     * and indexed by pager position.
     */
    private final List<SceneVocabularyCardFragment> cardFragments = new ArrayList<>();
    /**
     * True between the tap that starts a take and the tap that ends it; onClick uses it to close a
     * take before any other button acts.
     */
    private boolean recording;
    /**
     * Empty until the story upload succeeds; it decides the story page's tip and is handed to the
     * question screen.
     */
    private String voiceRecordUrl = "";
    /**
     * Answers returned with result 1001; each return replaces the list without merging, and the
     * list is passed on again when start is tapped.
     */
    private ArrayList<CardVOBean> cardVOBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        params = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(user)) {
            userId = new Gson().fromJson(user, LoginUserBean.class).getUser_id();
        }
        ((TextView) findViewById(R.id.tv_title)).setText(params.getString("train_name"));
        ((TextView) findViewById(R.id.tv_level)).setText(params.getString("level"));
        im_card = findViewById(R.id.im_card);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.tv_start).setOnClickListener(this);
        vp_words = findViewById(R.id.vp_words);
        // Layouts without vp_words skip the record, tip and next views, so those fields stay null
        // and no vocabulary is fetched; only the question cards load.
        if (vp_words != null) {
            tv_record = findViewById(R.id.tv_record);
            tv_tip = findViewById(R.id.tv_tip);
            tv_record.setOnClickListener(this);
            findViewById(R.id.tv_next).setOnClickListener(this);
            vp_words.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Each page change refreshes the tip, since word pages and the story page ask
                    // for different things.
                    showTip();
                }
            });
            getSceneVocabulary();
        }
        // Loaded for every layout, independent of the vocabulary call; the two requests may finish
        // in either order.
        getCardQuestion();
    }

    protected int layoutId() {
        return R.layout.activity_scene_train;
    }

    /** The question screen opened by the start button. */
    protected Class<?> answerActivity() {
        return SceneAnswerQuestionActivity.class;
    }

    /** Shows the cards of the questions; a scene shows its picture (the first card). */
    protected void showCards(List<CardQuestionBean> list) {
        // An empty list leaves the picture unset.
        if (list.size() > 0) {
            Glide.with(this).load(list.get(0).getCard_img()).into(im_card);
        }
    }

    private void getCardQuestion() {
        Map<String, String> map = new HashMap<>();
        map.put("train_scene_id", params.getString("train_scene_id"));
        call(ApiEngine.getInstance().getCardQuestion(map), new Answer<List<CardQuestionBean>>() {
            @Override
            public void onSuccess(List<CardQuestionBean> list) {
                showCards(list);
            }
        });
    }

    /** One card page per word, and a last page without a card: the picture, for the story. */
    private void getSceneVocabulary() {
        Map<String, String> map = new HashMap<>();
        map.put("train_scene_id", params.getString("train_scene_id"));
        call(ApiEngine.getInstance().getSceneVocabulary(map), new Answer<List<ClassifyDetalBean.ListVoBean>>() {
            @Override
            public void onSuccess(List<ClassifyDetalBean.ListVoBean> list) {
                words.addAll(list);
                // The loop runs up to words.size() inclusive. For example, 3 words give pages 0 to
                // 2 with their words and page 3 with an empty ListVoBean, and each page is told
                // the total of 4.
                for (int i = 0; i <= words.size(); i++) {
                    SceneVocabularyCardFragment fragment = new SceneVocabularyCardFragment();
                    fragment.setData(i < words.size() ? words.get(i) : new ClassifyDetalBean.ListVoBean(), i, words.size() + 1);
                    cardFragments.add(fragment);
                }
                // The adapter is set only after all pages exist and returns the pre-made
                // fragments, so the pager and cardFragments hold the same instances.
                vp_words.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        return cardFragments.get(position);
                    }

                    @Override
                    public int getCount() {
                        return cardFragments.size();
                    }
                });
                showTip();
            }
        });
    }

    private void showTip() {
        // Positions below the word count are word pages. The last page asks for the story until a
        // story url exists, then shows the recorded tip.
        if (vp_words.getCurrentItem() < words.size()) {
            tv_tip.setText(R.string.txt_story_say_word);
        } else {
            tv_tip.setText(TextUtils.isEmpty(voiceRecordUrl) ? R.string.txt_story_tell : R.string.txt_story_recorded);
        }
    }

    /** Starts a take, or ends it: a word's take is scored, the story's is kept. */
    private void record() {
        if (recording) {
            recording = false;
            stopRecond();
            tv_record.setText(R.string.txt_story_record_start);
            // The position is captured now, so the result lands on the page where the take was
            // made even if the user swipes before the server answers.
            int position = vp_words.getCurrentItem();
            JsonObject body = new JsonObject();
            body.addProperty("user_id", userId);
            body.addProperty("train_scene_id", params.getString("train_scene_id"));
            // The last take's bytes are sent as a single Base64 line, because NO_WRAP adds no line
            // breaks, inside the JSON body.
            body.addProperty("audio", Base64.encodeToString(getLastTakeWav(), Base64.NO_WRAP));
            // A word page sends the word's name for scoring; the story page uploads the take
            // instead.
            if (position < words.size()) {
                body.addProperty("voca_name", words.get(position).getVoca_name());
                call(ApiEngine.getInstance().scoreSceneVocabulary(json(body)), new Answer<ClassifyDetalBean.ListVoBean>() {
                    @Override
                    public void onSuccess(ClassifyDetalBean.ListVoBean bean) {
                        // The scored bean replaces the page's data, which keeps its position and
                        // the total page count.
                        cardFragments.get(position).setData(bean, position, cardFragments.size());
                    }
                });
            } else {
                call(ApiEngine.getInstance().uploadSceneStory(json(body)), new Answer<UploadBean>() {
                    @Override
                    public void onSuccess(UploadBean bean) {
                        // Storing the url switches the story tip to recorded; the url is later
                        // passed to the question screen.
                        voiceRecordUrl = bean.getUrl();
                        showTip();
                    }
                });
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        } else if (cardFragments.size() > 0) {
            recording = true;
            startRecond();
            tv_record.setText(R.string.txt_story_record_stop);
        }
    }

    private static RequestBody json(JsonObject body) {
        // Posts the JSON object's text as a UTF-8 JSON request body.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString());
    }

    @Override
    public void onClick(View v) {
        // Tapping any other button mid-take first ends and submits the take, so back, next or
        // start never leaves recording on. The record button is excluded here so a tap on it
        // toggles only once.
        if (recording && v.getId() != R.id.tv_record) {
            record();
        }
        if (v.getId() == R.id.rl_back) {
            finish();
        } else if (v.getId() == R.id.tv_record) {
            record();
        } else if (v.getId() == R.id.tv_next) {
            // Going past the last page has no effect, because ViewPager clamps the index to its
            // page count.
            vp_words.setCurrentItem(vp_words.getCurrentItem() + 1);
        } else if (v.getId() == R.id.tv_start) {
            // A copy of the extras, so the additions below leave params unchanged; train_model
            // defaults to "0" when the caller gave none, and the report id starts empty.
            Bundle bundle = new Bundle(params);
            if (bundle.getString("train_model") == null) {
                bundle.putString("train_model", "0");
            }
            bundle.putString("report_train_id", "");
            bundle.putString("voiceRecordUrl", voiceRecordUrl);
            bundle.putSerializable("cardVOBeanList", cardVOBeanList);
            startActivityForResult(new Intent(this, answerActivity()).putExtras(bundle), REQUEST_ANSWER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_ANSWER) {
            return;
        }
        // Result 1001 carrying a list stores those answers for the next start. RESULT_OK finishes
        // this screen as well, and any other result changes nothing.
        if (resultCode == 1001 && data != null && data.getSerializableExtra("cardVOBeanList") != null) {
            // Copied into a new ArrayList to match the field type that putSerializable receives in
            // onClick.
            cardVOBeanList = new ArrayList<>((List<CardVOBean>) data.getSerializableExtra("cardVOBeanList"));
        } else if (resultCode == RESULT_OK) {
            finish();
        }
    }

    /** A call's success; "-105" shows the network dialog, another failure its message. */
    private abstract static class Answer<T> {
        abstract void onSuccess(T data);
    }

    /**
     * Runs the request on the io scheduler and delivers on the main thread. Success reaches answer
     * only while the activity is not finishing, so no view is touched after finish.
     */
    private <T> void call(Observable<BaseResponse<T>> request, final Answer<T> answer) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<T>(this, true) {
                    @Override
                    public void onSuccess(T data) {
                        if (!isFinishing()) {
                            answer.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(String msg, String code) {
                        // The network dialog goes to whichever activity is current; the error
                        // toast is skipped once this activity is finishing.
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        } else if (!isFinishing()) {
                            ToastNewUtils.getInstance(SceneTrainActivity.this).showRedTextVerToast(msg);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
