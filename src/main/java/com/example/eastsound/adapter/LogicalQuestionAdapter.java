/*
 * Binds each answered question of a logical-training card to a row showing the question name and a
 * right or wrong mark. LogicalTrainRecordAdapter builds one of these for each card's nested list.
 */
package com.example.eastsound.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.LogicalDetailsBean;

import java.util.List;

/**
 * 逻辑训练答题记录
 */

public class LogicalQuestionAdapter extends BaseQuickAdapter<LogicalDetailsBean.CardBean, BaseViewHolder> {

    public LogicalQuestionAdapter(List<LogicalDetailsBean.CardBean> data) {
        super(R.layout.item_logical_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogicalDetailsBean.CardBean question) {
        if (question == null) return;
        TextView tvQuestion = helper.getView(R.id.tv_question);
        tvQuestion.setText(question.getQuestion_name());
        ImageView ivState = helper.getView(R.id.im_state);
        // An is_correct value of 0 means correct. Any other value, such as 1, falls through to the
        // error icon.
        if (question.getIs_correct() == 0) { //正确
            ivState.setBackgroundResource(R.mipmap.icon_true);
        } else { //错误
            ivState.setBackgroundResource(R.mipmap.icon_error);
        }
    }
}
