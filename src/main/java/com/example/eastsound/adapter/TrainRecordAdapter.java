/*
 * Binds one history record row according to the record's type code, which decides the heading, the
 * detail line and whether the score text and star image show. Type "2" shows a training duration
 * with both score views hidden. Types "4", "5" and "6" show a fixed heading plus the training
 * name. Any other type shows a word total and a star value derived from total_score.
 */
package com.example.eastsound.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.HistoryRecordBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 训练记录适配器
 * */
public class TrainRecordAdapter extends BaseQuickAdapter<HistoryRecordBean.HistoryItemBean, BaseViewHolder> {
    public TrainRecordAdapter(List<HistoryRecordBean.HistoryItemBean> data) {
        super(R.layout.item_train_record, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, HistoryRecordBean.HistoryItemBean bean) {
        if (bean==null){
            return;
        }
        TextView tvTime=baseViewHolder.getView(R.id.tv_time);
        TextView tvTrainWord=baseViewHolder.getView(R.id.tv_total_train_words);
        TextView tvVocabulary=baseViewHolder.getView(R.id.tv_training_vocabulary);
        ImageView imScore=baseViewHolder.getView(R.id.im_star);
        TextView tvScore=baseViewHolder.getView(R.id.tv_score);
        tvTime.setText(bean.getCreate_time());
        // Each branch sets the visibility of both score views explicitly because RecyclerView
        // reuses holders, which keep whatever state the previous row left on them.
        if (bean.getType().equals("2")){
            tvTrainWord.setText(bean.getTrain_name());
            tvVocabulary.setText(mContext.getString(R.string.txt_training_long,bean.getTrain_hour_long()));
            tvScore.setVisibility(View.GONE);
            imScore.setVisibility(View.GONE);
        }else if (bean.getType().equals("4")){//逻辑排序训练
            tvTrainWord.setText("逻辑排序训练");
            tvVocabulary.setText(mContext.getString(R.string.txt_training_content,bean.getTrain_name()));
            tvScore.setVisibility(View.VISIBLE);
            imScore.setVisibility(View.VISIBLE);
            tvScore.setText(bean.getTotal_score()+"");
        }else if (bean.getType().equals("5")){//情境表达训练
            tvTrainWord.setText("情境表达训练");
            tvVocabulary.setText(mContext.getString(R.string.txt_training_content,bean.getTrain_name()));
            tvScore.setVisibility(View.VISIBLE);
            imScore.setVisibility(View.VISIBLE);
            tvScore.setText(bean.getTotal_score()+"");
        }else if (bean.getType().equals("6")){//我是小侦探
            tvTrainWord.setText("小侦探找错误");
            tvVocabulary.setText(mContext.getString(R.string.txt_training_content,bean.getTrain_name()));
            tvScore.setText(bean.getStar_num());
            tvScore.setVisibility(View.VISIBLE);
            imScore.setVisibility(View.VISIBLE);
        } else {
            tvTrainWord.setText(mContext.getString(R.string.txt_total_train_words,bean.getTrain_total()));
            tvVocabulary.setText(mContext.getString(R.string.txt_training_vocabulary,bean.getTrain_name()));
            tvScore.setVisibility(View.VISIBLE);
            imScore.setVisibility(View.VISIBLE);
            // The 0–100 score is divided by 20 and rounded half-up to one decimal: 87 gives 4.35f,
            // whose string "4.35" becomes 4.4. Building the BigDecimal from the string keeps the
            // float's printed digits rather than its exact binary value.
            int score=bean.getTotal_score();
            float star=score/20f;
            BigDecimal bigDecimal=new BigDecimal(""+star);
            BigDecimal rounded=bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
            tvScore.setText(""+rounded);
        }

    }

    /**
     * Maps a score to whole stars: 0 gives 0, up to 20 gives 1, each further 20 adds one, and
     * above 80 gives 5. For example, 45 gives 3, and a negative score gives 1.
     */
    private int getScoreStar(int total) {
        if (total==0){
            return 0;
        }
        if (total<=20){
            return 1;
        }else if (total<=40){
            return 2;
        }else if (total<=60){
            return 3;
        }else if (total<=80){
            return 4;
        }
        return 5;
    }
}
