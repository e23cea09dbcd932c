/*
 * Lists scene vocabulary results in the landscape layout, with a title header on the first row
 * only. Each row shows the word, its pinyin, a score out of five and a recording play button.
 * convert joins the item's syllables into pinyin, parses the item's detail_score array and passes
 * it to setVoTextColor for the characters and setSyTextColor for the phones. Both methods map
 * scores to colours through switchColor. Row backgrounds alternate between white and light blue by
 * layout position.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import com.zrkj.health.view.ShadowLayout;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTrainDetailLanAdapter extends BaseQuickAdapter<SceneVocabularyDetailBean.MapSceneVocabularyBean, BaseViewHolder> {

    public SceneTrainDetailLanAdapter(List<SceneVocabularyDetailBean.MapSceneVocabularyBean> data) {
        super(R.layout.item_scene_train_detail_lan, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneVocabularyDetailBean.MapSceneVocabularyBean item) {
        if (item == null) return;
        ShadowLayout sl_title = helper.getView(R.id.sl_title);
        // The title shadow layout is shown only at position 0, where it acts as a list header.
        // Every other row hides it, so a recycled first row does not carry the title lower down.
        if (helper.getLayoutPosition() == 0) {
            sl_title.setVisibility(View.VISIBLE);
        } else {
            sl_title.setVisibility(View.GONE);
        }
        TextView tv_vocabulary = helper.getView(R.id.tv_vocabulary);
        TextView tv_spell = helper.getView(R.id.tv_spell);
        TextView tv_score = helper.getView(R.id.tv_score);
        ImageView im_record_voice = helper.getView(R.id.im_record_voice);
        RelativeLayout rl_all = helper.getView(R.id.rl_all);
        // Even positions get white and odd positions light blue.
        if (helper.getLayoutPosition() % 2 == 0) {
            rl_all.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rl_all.setBackgroundColor(Color.parseColor("#f0f8ff"));
        }
        // Dividing by 20 turns total_score into a mark out of five, rounded half up to one
        // decimal, so 63 gives 3.15, shown as "3.2".
        tv_score.setText("" + new BigDecimal(item.getTotal_score() / 20f + "").setScale(1, BigDecimal.ROUND_HALF_UP));
        StringBuilder sb = new StringBuilder();
        try {
            // Joins each syllable's spell, with plain spaces removed, and its tone, such as "ni" +
            // 3 giving "ni3", before formatting; a space between syllables is the separator that
            // setSyTextColor steps over.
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
        // Setting the listener on each bind replaces the one from the row's earlier item, so the
        // button plays the current item's recording.
        im_record_voice.setOnClickListener(new SceneVoiceClickListener(im_record_voice, item.getRecord_url()));
    }
    /**
     * Needs one score entry per character of voStr. Entry i colours character i by its "overall"
     * value, and a non-object entry leaves that character dark grey. If the counts differ, for
     * example three entries for a two-character word, the whole word is dark grey.
     */
    public  SpannableString setVoTextColor(String voStr ,JSONArray item){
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
     * Colours the pinyin by a flat list of phones built from every character's "phone" array. Each
     * phone covers as many characters as its "vowel" string and takes its "score" colour. The
     * empty object between characters covers one grey separator character. With "ni hao", phones n
     * 80 and i 55, then h 40 and ao 10, the colours are green, blue, grey for the space, red and
     * black.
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
                // The first character's "phone" array starts the list, and it is null when absent.
                newJsonArray = jsonObject.optJSONArray("phone");
            }else {
                newJsonArray = JsonArrayUtil.joinJSONArray(newJsonArray,jsonObject.optJSONArray("phone"));
            }
            // Every character except the last is followed by an empty-object separator, one for
            // each space that convert puts between syllables.
            if (i<item.length()-1){
                JSONArray space = new JSONArray();
                space.put(new JSONObject());
                newJsonArray = JsonArrayUtil.joinJSONArray(newJsonArray,space);
            }
        }
        // If no phones were collected or the score array is empty, the whole pinyin is dark grey.
        if (newJsonArray ==null||item==null||item.length()==0) {
            result.setSpan(new ForegroundColorSpan(Color.parseColor("#303030")), 0, syStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return result;
        }
        int index = 0;
        for (int i = 0; i < newJsonArray.length(); i++) {

            JSONObject jsonObject = newJsonArray.optJSONObject(i);
            // A non-empty object is a phone, and the empty separator objects take the other
            // branch.
            if (jsonObject.length()>0){
                ForegroundColorSpan span = new ForegroundColorSpan(switchColor(jsonObject.optInt("score")));

                int newIndex = index + jsonObject.optString("vowel").length();
                // Both ends are capped at the text length so that setSpan stays in range when the
                // vowel lengths overrun the text. Any phones after that point get zero-length
                // spans.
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
                // A separator at or past the end of the text is ignored, and index stays where it
                // is.
                if (index<=result.length()-1){
                    result.setSpan(span, index, newIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    index=newIndex;
                }
            }
        }

        return result;
    }

    /**
     * Above 75 is green, 51–75 blue and 26–50 red. Anything at 25 or below, including 0 and
     * negative values, is black.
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
     * Counts stars in steps of 20. A score of 0 gives 0 stars, 1–20 gives 1, 21–40 gives 2, 61–80
     * gives 4 and above 80 gives 5. A negative score gives 1.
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
