/*
 * Shows one row per scored vocabulary item from a scene training result: the word, its pinyin, a
 * score out of five and a button that plays the recording. convert builds the pinyin text from the
 * item's syllables and parses the item's detail_score JSON array. It then passes both to
 * setVoTextColor, which colours the characters, and setSyTextColor, which colours the pinyin
 * phones. Both colour by switchColor's four score bands. Rows alternate between white and light
 * blue by layout position.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.SceneVocabularyDetailBean;
import com.example.eastsound.util.JsonArrayUtil;
import com.example.eastsound.util.pinyin4j.PinyinFormatter;
import com.example.eastsound.util.voiceclick.SceneVoiceClickListener;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTrainDetailAdapter extends BaseQuickAdapter<SceneVocabularyDetailBean.MapSceneVocabularyBean, BaseViewHolder> {

    public SceneTrainDetailAdapter(List<SceneVocabularyDetailBean.MapSceneVocabularyBean> data) {
        super(R.layout.item_scene_train_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneVocabularyDetailBean.MapSceneVocabularyBean item) {
        if (item == null) return;
        TextView tv_vocabulary = helper.getView(R.id.tv_vocabulary);
        TextView tv_spell = helper.getView(R.id.tv_spell);
        TextView tv_score = helper.getView(R.id.tv_score);
        ImageView im_record_voice = helper.getView(R.id.im_record_voice);
        RelativeLayout rl_all = helper.getView(R.id.rl_all);
        // Even positions are white and odd ones light blue, so position 0 is white and position 1
        // is blue.
        if (helper.getLayoutPosition() % 2 == 0) {
            rl_all.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rl_all.setBackgroundColor(Color.parseColor("#f0f8ff"));
        }
        // total_score divided by 20 gives a mark out of five, rounded half up to one decimal, so
        // 87 gives 4.35, shown as "4.4". Going through the float's string form makes BigDecimal
        // round the printed digits.
        tv_score.setText("" + new BigDecimal(item.getTotal_score() / 20f + "").setScale(1, BigDecimal.ROUND_HALF_UP));

        StringBuilder sb = new StringBuilder();
        try {

            // Builds the raw pinyin from each syllable with its plain spaces removed and its tone
            // appended, for example "ni" + 3 gives "ni3"; one space between syllables is the
            // separator that setSyTextColor steps over.
            for (SceneVocabularyDetailBean.ListVoBean bean : item.getList_vo()) {
                sb.append((sb.length() > 0 ? " " : "") + bean.getSpell().replaceAll(" ", "") + bean.getTone());
            }
            String s_talking = PinyinFormatter.formatHanyuPinyin(sb.toString());
            // The plain word and pinyin are set first; a detail_score that is not a JSON array
            // leaves them uncoloured.
            tv_vocabulary.setText(item.getVocabulary_name());
            tv_spell.setText(s_talking);
            JSONArray jsonArray = new JSONArray(item.getDetail_score());
            tv_vocabulary.setText(setVoTextColor(item.getVocabulary_name(),jsonArray));
            tv_spell.setText(setSyTextColor(s_talking,jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setOnClickListener replaces any listener left from the row's earlier item, so a recycled
        // row plays this item's recording.
        im_record_voice.setOnClickListener(new SceneVoiceClickListener(im_record_voice, item.getRecord_url()));
    }
    /**
     * Colours each character by the "overall" score in its matching array entry, so the array must
     * hold exactly one entry per character. For "你好" with overall values 80 and 40, the first
     * character is green and the second red. An entry that is not an object leaves its character
     * dark grey, and a length mismatch greys the whole word.
     */
    public  SpannableString setVoTextColor(String voStr , JSONArray item){
        SpannableString result = new SpannableString(voStr);
        if (item.length()==voStr.length()){
            for (int i = 0; i < voStr.length(); i++) {
                JSONObject jsonObject = item.optJSONObject(i);
                if (jsonObject==null){
                    result.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else {
                    result.setSpan(new ForegroundColorSpan(switchColor(jsonObject.optInt("overall"))), i, i + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }else {
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), 0, voStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return  result;
    }
    /**
     * Walks the pinyin text left to right with a running index. A phone object colours the next
     * run, as long as its "vowel", by its "score". An empty object colours one separator character
     * grey. For example, over "ni hao" with phones n 90 and i 60, a separator, then h 30 and ao
     * 20: n is green, i blue, the space grey, h red and ao black.
     */
    public SpannableString setSyTextColor(String syStr,JSONArray item){
        SpannableString result = new SpannableString(syStr);
        // Join the phone arrays of all characters, with an empty object between characters
        JSONArray newJsonArray =null;
        for (int i = 0; i < item.length(); i++) {
            JSONObject jsonObject = item.optJSONObject(i);
            // An entry that is not an object counts as a character without phones.
            if (jsonObject == null) jsonObject = new JSONObject();
            if (i==0){
                // The first character's phone array starts the joined list, and it is null when
                // that entry has no "phone" array.
                newJsonArray = jsonObject.optJSONArray("phone");
            }else {
                newJsonArray = JsonArrayUtil.joinJSONArray(newJsonArray,jsonObject.optJSONArray("phone"));
            }
            // A separator object follows every character except the last, matching the single
            // spaces that convert puts between syllables.
            if (i<item.length()-1){
                JSONArray space = new JSONArray();
                space.put(new JSONObject());
                newJsonArray = JsonArrayUtil.joinJSONArray(newJsonArray,space);
            }
        }
        // With no joined phone array, or an empty score array, the whole pinyin is drawn dark
        // grey.
        if (newJsonArray ==null||item==null||item.length()==0) {
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), 0, syStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return result;
        }
        int index = 0;
        for (int i = 0; i < newJsonArray.length(); i++) {

            JSONObject jsonObject = newJsonArray.optJSONObject(i);
            // A non-empty object is a phone, and an empty object is the separator added between
            // characters.
            if (jsonObject.length()>0){
                ForegroundColorSpan span = new ForegroundColorSpan(switchColor(jsonObject.optInt("score")));

                int newIndex = index + jsonObject.optString("vowel").length();
                // Clamping both ends to the text length keeps setSpan in range when the vowel
                // lengths add up to more than the text. Once an end is clamped, later phones get
                // empty spans at the end.
                if (index>result.length()){
                    index =result.length();
                }
                if (newIndex>result.length()){
                    newIndex =result.length();
                }
                result.setSpan(span, index,newIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                index =newIndex;
            }else {
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#303030"));
                int newIndex = index +1;
                // A separator that falls past the end of the text is skipped, and index does not
                // move.
                if (index<=result.length()-1){
                    result.setSpan(span, index, newIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    index=newIndex;
                }
            }
        }

        return result;
    }

    /**
     * Scores above 75 are green, 51 to 75 blue and 26 to 50 red. A score of 25 or lower, including
     * 0 and negative values, is black.
     */
    public int switchColor(int score) {
        if (score > 75) {
            return mContext.getResources().getColor(R.color.p_green);
        } else if (score > 50 && score <= 75) {
            return mContext.getResources().getColor(R.color.p_blue);
        } else if (score > 25 && score <= 50) {
            return mContext.getResources().getColor(R.color.p_red);
        } else {
            return mContext.getResources().getColor(R.color.p_black);
        }
    }

    /**
     * Maps a score to 0–5 stars in steps of 20. A score of 0 gives 0, 1–20 gives 1, 41–60 gives 3
     * and anything above 80 gives 5. Negative scores fall into the first band and give 1.
     */
    private int getScoreStar(int score) {
        if (score == 0) {
            return 0;
        } else if (score <= 20) {
            return 1;
        } else if (score <= 40) {
            return 2;
        } else if (score <= 60) {
            return 3;
        } else if (score <= 80) {
            return 4;
        } else {
            return 5;
        }
    }
}
