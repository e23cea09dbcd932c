/*
 * Binds one level-test history row, showing the record's creation time and its total score
 * formatted into a score string resource; a null item returns early and leaves the recycled row as
 * it was.
 */
package com.example.eastsound.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.HistoryRecordBean;

import java.util.List;

/**
 *闯关测试记录
 * */
public class TrainTestRecordAdapter extends BaseQuickAdapter<HistoryRecordBean.HistoryItemBean, BaseViewHolder> {
    public TrainTestRecordAdapter(List<HistoryRecordBean.HistoryItemBean> data) {
        super(R.layout.item_train_test_record, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, HistoryRecordBean.HistoryItemBean bean) {
        if (bean==null){
            return;
        }
        TextView tvTime=baseViewHolder.getView(R.id.tv_time);
        TextView tvTrainScore=baseViewHolder.getView(R.id.tv_training_score);
        tvTime.setText(bean.getCreate_time());
        // total_score is passed as a format argument, so the resource's format specifier must
        // match its type.
        tvTrainScore.setText(mContext.getString(R.string.txt_test_train_score,bean.getTotal_score()));
    }
}
