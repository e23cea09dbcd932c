/*
 * Binds one training report row: the creation time goes into a date string resource, and
 * total_score becomes a star value with one decimal.
 */
package com.example.eastsound.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.TrainReportBean;

import java.math.BigDecimal;
import java.util.List;

/**
 * 训练报告
 * */
public class TrainReportAdapter extends BaseQuickAdapter<TrainReportBean.TrainReportItemBean, BaseViewHolder> {

    public TrainReportAdapter(List<TrainReportBean.TrainReportItemBean> data) {
        super(R.layout.item_train_report, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TrainReportBean.TrainReportItemBean bean) {
        if (bean==null){
            return;
        }
        TextView tvDate=baseViewHolder.getView(R.id.tv_date);
        TextView tvScore=baseViewHolder.getView(R.id.tv_score);
        tvDate.setText(mContext.getString(R.string.txt_date_training_report,bean.getCreate_time()));
        // total_score arrives as a string and must hold an integer. "90" gives 4.5, while "90.0"
        // or an empty value makes parseInt throw NumberFormatException.
        int score=Integer.parseInt(bean.getTotal_score());
        float star=score/20f;
        BigDecimal bigDecimal=new BigDecimal(""+star);
        BigDecimal rounded=bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        tvScore.setText(""+rounded);
    }

    /**
     * Same banding as the score-to-star mapping: 0 gives 0, 1–20 gives 1, 61–80 gives 4, and
     * anything above gives 5.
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
