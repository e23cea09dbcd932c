/*
 * Shows one training record per row: the trained word and its pinyin coloured by score, a score
 * out of five and a recording play button. convert formats the joined syllable spellings and tones
 * as pinyin. It then walks the single-character items, using two running offsets. Each character's
 * phones colour consecutive runs of the pinyin by vowel length, and the character's own score
 * colours its run of the word. switchColor maps each score to one of four colours.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.TrainRecordDetailBean;
import com.example.eastsound.util.pinyin4j.PinyinFormatter;
import com.example.eastsound.util.voiceclick.VoiceClickListener;

import java.math.BigDecimal;
import java.util.List;

public class TrainDetailAdapter extends BaseQuickAdapter<TrainRecordDetailBean.TrainDetailItem, BaseViewHolder> {

    public TrainDetailAdapter(List<TrainRecordDetailBean.TrainDetailItem> data) {
        super(R.layout.item_train_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TrainRecordDetailBean.TrainDetailItem item) {
        if (item == null) return;
        TextView tv_vocabulary = helper.getView(R.id.tv_vocabulary);
        TextView tv_spell = helper.getView(R.id.tv_spell);
        TextView tv_score = helper.getView(R.id.tv_score);
        ImageView im_record_voice = helper.getView(R.id.im_record_voice);
        RelativeLayout rl_all = helper.getView(R.id.rl_all);
        if (helper.getLayoutPosition() % 2 == 0) {
            rl_all.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rl_all.setBackgroundColor(Color.parseColor("#f0f8ff"));
        }
        // A total of 74 divided by 20 gives 3.7, and values such as 3.65 round half up to one
        // decimal.
        tv_score.setText("" + new BigDecimal(item.getTotal_score() / 20f + "").setScale(1, BigDecimal.ROUND_HALF_UP));

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < item.getList_single().size(); i++) {
            // The "\\s*" pattern removes all whitespace, and syllables are joined with no
            // separator, so "ni" with tone 3 and "hao" with tone 3 give "ni3hao3". The phone walk
            // below therefore has no separator characters to step over.
            sb.append(item.getList_single().get(i).getSpell().replaceAll("\\s*", "") + item.getList_single().get(i).getTone());
        }
        String s_talking = PinyinFormatter.formatHanyuPinyin(sb.toString());
        SpannableStringBuilder pySsb = new SpannableStringBuilder(s_talking);
        SpannableStringBuilder chineseSsb = new SpannableStringBuilder(item.getTrain_name());

        // pinyinStart is the running offset into the pinyin text. chineseStart is the offset into
        // the character text.
        int pinyinStart = 0;
        int chineseStart = 0;
        for (TrainRecordDetailBean.SingleItem singleItem : item.getList_single()) {
            // A character without a phone list ends the loop, which leaves that character and
            // every later one uncoloured in both texts.
            if (singleItem.getList_phone() == null) {
                break;
            }
            for (int i = 0; i < singleItem.getList_phone().size(); i++) {
                TrainRecordDetailBean.ListSpell listSpell = singleItem.getList_phone().get(i);
                ForegroundColorSpan span = new ForegroundColorSpan(switchColor(listSpell.getScore()));
                // Each vowel's length moves the pinyin offset along, so phones "n" and "i" cover
                // 0–1 and 1–2, and the next character starts at 2.
                int nextPinyin = pinyinStart + listSpell.getVowel().length();
                pySsb.setSpan(span, pinyinStart, nextPinyin, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                pinyinStart = nextPinyin;
            }

            // The character's score arrives as a string. parseInt throws NumberFormatException
            // when it is null or not numeric.
            ForegroundColorSpan span = new ForegroundColorSpan(switchColor(Integer.parseInt(singleItem.getScore())));
            // The word offset moves by the length of the characters string, so an item holding two
            // characters colours two.
            int nextChina = chineseStart + singleItem.getCharacters().length();
            chineseSsb.setSpan(span, chineseStart, nextChina, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            chineseStart = nextChina;
        }

        tv_spell.setText(pySsb);
        tv_vocabulary.setText(chineseSsb);

        im_record_voice.setOnClickListener(new VoiceClickListener(im_record_voice, item.getRecord_url()));
    }

    /**
     * Scores above 75 are green, 51 to 75 blue and 26 to 50 red. A score of 25 or less is black.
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
     * Converts a score to stars in steps of 20, so 0 gives 0, 35 gives 2, 80 gives 4 and 81 gives
     * 5. Negative scores give 1.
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
