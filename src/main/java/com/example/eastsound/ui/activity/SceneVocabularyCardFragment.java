/*
 * Shows one vocabulary card in a fragment: the card image, word and pinyin, plus, when a scoring
 * JSON is attached, a five-star rating, a tip and score colours per character and per syllable.
 * Data arrives through setData, which may run before or after onCreateView; both paths check
 * whether the views exist and render once the views and the bean are both in place. The position
 * equal to totalCount - 1 is a trailing slot whose middle area is hidden.
 */
package com.example.eastsound.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.bean.ClassifyDetalBean;
import com.example.eastsound.util.JsonArrayUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneVocabularyCardFragment extends Fragment{
    private View mBaseView;

    /**
     * Zero-based position of this card and the number of slots; set only through setData.
     */
    private int currentPos=0;
    private int totalCount=0;

    private RelativeLayout rl_middle;

    private TextView tv_current, tv_pinyin, tv_word, tv_tips;
    private ImageView im_card;

    private LinearLayout ll_star;

    private ImageView im_star1, im_star2, im_star3, im_star4, im_star5;


    /**
     * Card data from setData; null until then, in which case initView binds views without
     * rendering.
     */
    private ClassifyDetalBean.ListVoBean customSyllableDetailBean;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.fragment_scene_card, container, false);
        initView();
        return mBaseView;
    }

    private void initView() {
        // Returns early when nothing is inflated yet, so a setData call before onCreateView only
        // stores its arguments.
        if (mBaseView == null) {
            return;
        }
        rl_middle=mBaseView.findViewById(R.id.rl_middle);
        tv_current = mBaseView.findViewById(R.id.tv_current);
        tv_pinyin = mBaseView.findViewById(R.id.tv_pinyin);
        tv_word = mBaseView.findViewById(R.id.tv_word);
        im_card=mBaseView.findViewById(R.id.im_card);
        ll_star=mBaseView.findViewById(R.id.ll_star);
        im_star1=mBaseView.findViewById(R.id.im_star1);
        im_star2=mBaseView.findViewById(R.id.im_star2);
        im_star3=mBaseView.findViewById(R.id.im_star3);
        im_star4=mBaseView.findViewById(R.id.im_star4);
        im_star5=mBaseView.findViewById(R.id.im_star5);
        tv_tips=mBaseView.findViewById(R.id.tv_tips);
        // Renders only if setData already supplied a bean.
        if(customSyllableDetailBean!=null){
            setDataView();
        }

    }

    public void setData(ClassifyDetalBean.ListVoBean customSyllableDetailBean,int currentPos,int totalCount) {
        this.customSyllableDetailBean=customSyllableDetailBean;
        this.currentPos=currentPos;
        this.totalCount=totalCount;
        // A null rl_middle means the views are not bound yet, so it goes through initView, which
        // binds them if the view exists and then renders; otherwise it re-renders the bound views
        // directly.
        if (rl_middle == null) {
            initView();
        } else {
            setDataView();
        }

    }

    private void setDataView() {
        try {
            // The last slot hides the card area, so the counter below uses totalCount - 1 as the
            // total, e.g. currentPos 0 with totalCount 5 reads "1/4".
            if (currentPos == totalCount - 1) {
                rl_middle.setVisibility(View.GONE);
            } else {
                rl_middle.setVisibility(View.VISIBLE);
                Glide.with(getContext()).load(customSyllableDetailBean.getImg_url()).into(im_card);
                // getJSONObject and getInt throw JSONException when result or overall is missing;
                // the catch below only prints it, and whatever was set before the throw stays.
                if(customSyllableDetailBean.getSdkJson()!=null){
                    JSONObject jsonObject=customSyllableDetailBean.getSdkJson().getJSONObject("result");
                    int overAll=jsonObject.getInt("overall");
                    setStars(overAll);
                    tv_word.setText(setVoTextColor(customSyllableDetailBean.getVoca_name(),customSyllableDetailBean.getSdkJson()));
                    tv_pinyin.setText(setSyTextColor(
                            customSyllableDetailBean.getPinyin_name(),customSyllableDetailBean.getSdkJson()));
                }else {
                    // Without a score JSON the stars and tip are hidden and the word and pinyin
                    // are shown uncoloured.
                    ll_star.setVisibility(View.GONE);
                    tv_tips.setVisibility(View.GONE);
                    tv_pinyin.setText(customSyllableDetailBean.getPinyin_name());
                    tv_word.setText(customSyllableDetailBean.getVoca_name());
                }
                tv_current.setText((currentPos+1)+"/"+(totalCount-1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 根据评分改变字颜色
     *
     * @param text
     * @param jsonObject
     */
    public SpannableString setVoTextColor(String text, JSONObject jsonObject) {
        SpannableString spannableStrin;
        spannableStrin = new SpannableString(text);
        JSONObject ret = jsonObject.optJSONObject("result");
        JSONArray details = ret.optJSONArray("details");
        // Colours per character only when details has exactly one entry per character, e.g. a
        // 2-character word needs 2 entries; each character takes the colour of its entry's overall
        // score, or dark grey when the entry is not an object; any mismatch or missing array
        // colours the whole word dark grey.
        if (details != null && details.length() == text.length()) {
            for (int i = 0; i < text.length(); i++) {
                JSONObject object = details.optJSONObject(i);
                ForegroundColorSpan span;
                if (object == null) {
                    span = new ForegroundColorSpan(Color.parseColor("#303030"));
                    spannableStrin.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    span = new ForegroundColorSpan(switchColor(object.optInt("overall")));
                    spannableStrin.setSpan(span, i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#303030"));
            spannableStrin.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableStrin;
    }

    /**
     * 根据评分改变拼音颜色
     *
     * @param text
     * @param jsonObject
     */
    public SpannableString setSyTextColor(String text, JSONObject jsonObject) {
        SpannableString spannableStrin = new SpannableString(text);
        JSONObject ret = jsonObject.optJSONObject("result");
        JSONArray details = ret.optJSONArray("details");
        JSONArray array = null;
        // Appends each character's phone array through JsonArrayUtil.joinJSONArray, and between
        // characters an array holding one empty object, so the separators mark character
        // boundaries in the flat list.
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject object = details.optJSONObject(i);
            // An entry that is not an object counts as a character without phones.
            if (object == null) object = new JSONObject();
            if (i == 0) {
                array = object.optJSONArray("phone");
            } else {
                array = JsonArrayUtil.joinJSONArray(array, object.optJSONArray("phone"));
            }
            if (i < details.length() - 1) {
                JSONArray emptyArray = new JSONArray();
                emptyArray.put(new JSONObject());
                array = JsonArrayUtil.joinJSONArray(array, emptyArray);
            }
        }
        // Falls back to all dark grey when there are no details or no phone array was collected.
        if (details == null || details.length() == 0 || array == null) {
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#303030"));
            spannableStrin.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableStrin;
        }
        int index = 0;
        // Walks the pinyin text with index: each phone colours as many characters as its vowel
        // string is long, e.g. a two-letter vowel at index 0 covers 0 to 2; start and end are
        // clamped to the text length so extra phones cannot run past it.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object.length() > 0) {
                ForegroundColorSpan span = new ForegroundColorSpan(switchColor(object.optInt("score")));
                int start = index;
                int end = index + object.optString("vowel").length();
                if (start > spannableStrin.length()) {
                    start = spannableStrin.length();
                }
                if (end > spannableStrin.length()) {
                    end = spannableStrin.length();
                }
                spannableStrin.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index = end;
            } else {
                // empty separator between syllables covers one character
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#303030"));
                // A separator colours one character dark grey, only while index is still inside
                // the text.
                if (index <= spannableStrin.length() - 1) {
                    int end = index + 1;
                    spannableStrin.setSpan(span, index, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    index = end;
                }
            }
        }
        return spannableStrin;
    }

    /**
     * 返回颜色
     *
     * @param score
     * @return
     */
    public int switchColor(int score) {
        // Four bands by score: above 75 green, 51 to 75 blue, 26 to 50 red, 25 or less black, e.g.
        // 75 gives p_blue and 76 gives p_green.
        if (score > 75) {
            return getResources().getColor(R.color.p_green);
        } else if (score > 50 && score <= 75) {
            return getResources().getColor(R.color.p_blue);
        } else if (score > 25 && score <= 50) {
            return getResources().getColor(R.color.p_red);
        } else {
            return getResources().getColor(R.color.p_black);
        }
    }
    /**
     * 评分
     *
     * @param overall
     */
    private void setStars(int overall) {
        // Shows stars and tip, then fills stars by the thresholds 80, 60, 40 and 20, e.g. 65 gives
        // four filled stars; any score below 20 still fills one.
        ll_star.setVisibility(View.VISIBLE);
        tv_tips.setVisibility(View.VISIBLE);
        if (overall >= 80) {
            im_star1.setBackgroundResource(R.mipmap.star_filled);
            im_star2.setBackgroundResource(R.mipmap.star_filled);
            im_star3.setBackgroundResource(R.mipmap.star_filled);
            im_star4.setBackgroundResource(R.mipmap.star_filled);
            im_star5.setBackgroundResource(R.mipmap.star_filled);
            tv_tips.setText("非常棒！");
        } else if (overall >= 60) {
            im_star1.setBackgroundResource(R.mipmap.star_filled);
            im_star2.setBackgroundResource(R.mipmap.star_filled);
            im_star3.setBackgroundResource(R.mipmap.star_filled);
            im_star4.setBackgroundResource(R.mipmap.star_filled);
            im_star5.setBackgroundResource(R.mipmap.star_not_filled);
            tv_tips.setText("很棒哦！");
        } else if (overall >= 40) {
            im_star1.setBackgroundResource(R.mipmap.star_filled);
            im_star2.setBackgroundResource(R.mipmap.star_filled);
            im_star3.setBackgroundResource(R.mipmap.star_filled);
            im_star4.setBackgroundResource(R.mipmap.star_not_filled);
            im_star5.setBackgroundResource(R.mipmap.star_not_filled);
            tv_tips.setText("有点小问题！");
        } else if (overall >= 20) {
            im_star1.setBackgroundResource(R.mipmap.star_filled);
            im_star2.setBackgroundResource(R.mipmap.star_filled);
            im_star3.setBackgroundResource(R.mipmap.star_not_filled);
            im_star4.setBackgroundResource(R.mipmap.star_not_filled);
            im_star5.setBackgroundResource(R.mipmap.star_not_filled);
            tv_tips.setText("不太标准哦~");
        } else {
            im_star1.setBackgroundResource(R.mipmap.star_filled);
            im_star2.setBackgroundResource(R.mipmap.star_not_filled);
            im_star3.setBackgroundResource(R.mipmap.star_not_filled);
            im_star4.setBackgroundResource(R.mipmap.star_not_filled);
            im_star5.setBackgroundResource(R.mipmap.star_not_filled);
            tv_tips.setText("要不再来一次吧？");
        }
    }


}
