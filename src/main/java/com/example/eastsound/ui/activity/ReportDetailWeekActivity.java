/*
 * Fetches one week's report and spreads it over the screen. onCreate shows the period from the
 * "period" extra and calls getWeekReport, which needs both a stored user and a period and
 * otherwise sends nothing. show then fills counts, syllable lists, tones, two voice bars and the
 * suggestions, using setText so a null string shows as empty, join and tones to build the lists,
 * and bar for each progress bar.
 */
package com.example.eastsound.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.example.eastsound.R;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.LoginUserBean;
import com.example.eastsound.bean.ReportDayDetailBean;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;
import com.example.eastsound.widget.ProductProgressBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Weekly report: the figures of one week's trainings ("period", e.g. "2026-12-14~2026-12-20", as
 * getNatureweek lists it), from getWeekReport, which answers them in the daily report's shape.
 */
public class ReportDetailWeekActivity extends BaseActivity {
    /**
     * Indexed by tone number: 0 is the neutral tone and 1 to 4 are the four tones.
     */
    private static final String[] TONE_NAMES = {"轻声", "一声", "二声", "三声", "四声"};
    private String period;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail_week);
        period = getIntent().getStringExtra("period");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.txt_week_report);
        ((TextView) findViewById(R.id.tv_period)).setText(period);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getWeekReport();
    }

    private void getWeekReport() {
        String user = SharedPreferencesUtil.getInstance().getString("user");
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(period)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The stored user JSON is parsed here only for its id, which is sent as userId.
        map.put("userId", new Gson().fromJson(user, LoginUserBean.class).getUser_id());
        map.put("period", period);
        ApiEngine.getInstance().getWeekReport(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ReportDayDetailBean>(this, true) {
                    @Override
                    public void onSuccess(ReportDayDetailBean bean) {
                        show(bean);
                    }

                    @Override
                    public void onError(String msg, String code) {
                        if ("-105".equals(code)) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void show(ReportDayDetailBean bean) {
        setText(R.id.tv_week_counts, getString(R.string.txt_week_counts,
                bean.getAutonomyVocabularyNumber(), bean.getAutonomyLogicalNumber(),
                bean.getClassroomVocabularyNumber(), bean.getClassroomLogicalNumber(),
                bean.getOperationVocabularyNumber(), bean.getOperationLogicalNumber()));
        List<String> good = new ArrayList<>();
        List<String> bad = new ArrayList<>();
        // Good and bad syllables of every group are pooled into two flat lists; an empty list
        // later shows the none string.
        for (ReportDayDetailBean.LearnSyllableBean group : bean.getLearnSyllableVOList()) {
            good.addAll(group.getGoodSyllableList());
            bad.addAll(group.getBadSyllableList());
        }
        setText(R.id.tv_week_syllables, getString(R.string.txt_week_syllables, join(good), join(bad)));
        setText(R.id.tv_learn_suggest, bean.getTotalLearnSuggest());
        setText(R.id.tv_week_tones, getString(R.string.txt_week_tones, tones(bean.getGood_tone()), tones(bean.getBad_tone())));
        setText(R.id.tv_tone_suggest, bean.getToneSuggest());
        // mapLong is the range for voice length and mapVolume the one for loudness; each start and
        // end pair is shown in the text and also sets its bar's tip and colour.
        ReportDayDetailBean.MapBean range = bean.getMapLong();
        ReportDayDetailBean.MapBean volume = bean.getMapVolume();
        setText(R.id.tv_week_voice, getString(R.string.txt_week_voice, range.getVolume_start(), range.getVolume_end(),
                volume.getVolume_start(), volume.getVolume_end()));
        // Voice length runs on a 0 to 30 scale in seconds, loudness on 0 to 100 in dB.
        bar(R.id.product_progress_view, bean.getVoice_long(), 30, "s", range);
        bar(R.id.pb_volume_progressbar, bean.getVoice_big(), 100, "dB", volume);
        setText(R.id.tv_skill_suggest, bean.getSkillSuggest());
        setText(R.id.tv_week_express, getString(R.string.txt_week_express,
                bean.getLogicalOrderingNumber(), bean.getStoryComprehensionNumber(), bean.getStoryComprehensionCorrectNumber(),
                bean.getSceneVocabularyNumber(), bean.getFindErrorNumber(), bean.getFindErrorCorrectNumber()));
        setText(R.id.tv_express_suggest, bean.getExpressSuggess());
    }

    /** A bar on a 0..max scale, green from the range's start on, its tip as the daily report gives it. */
    private void bar(int id, int value, int max, String unit, ReportDayDetailBean.MapBean range) {
        ProductProgressBar bar = findViewById(id);
        // Start and end arrive as strings and must parse as numbers, or parseFloat throws
        // NumberFormatException.
        float start = Float.parseFloat(range.getVolume_start());
        // One of three tips: below the start, above the end, or within them. With range 3 to 8, a
        // value of 10 picks the second tip and a value of 2 the first.
        bar.setTextTip(getString(value < start ? R.string.txt_skill_one
                : value > Float.parseFloat(range.getVolume_end()) ? R.string.txt_skill_two : R.string.txt_skill_three));
        // The colour depends only on the start: at or above it the bar is green, below it the
        // second colour, so a value over the end is still green.
        bar.setProgressColor(value >= start ? 0xFF92CA3C : 0xFFFF879D);
        bar.setMaxProgress(max);
        bar.setUnitStr(unit);
        bar.setProgress(value);
    }

    /**
     * Null is turned into empty text before it reaches the view.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    private String join(List<String> list) {
        // Joined with the enumeration comma 、, so a list of ba and ma gives "ba、ma".
        return list.isEmpty() ? getString(R.string.txt_week_none) : TextUtils.join("、", list);
    }

    private String tones(String tones) {
        // Null or empty gives the none string rather than an empty join.
        if (TextUtils.isEmpty(tones)) {
            return getString(R.string.txt_week_none);
        }
        List<String> names = new ArrayList<>();
        // Tones arrive as a comma list; each single digit 0 to 4 becomes its name and anything
        // else is kept as sent, so "1,3,x" gives "一声、三声、x".
        for (String tone : tones.split(",")) {
            names.add(tone.matches("[0-4]") ? TONE_NAMES[Integer.parseInt(tone)] : tone);
        }
        return TextUtils.join("、", names);
    }
}
