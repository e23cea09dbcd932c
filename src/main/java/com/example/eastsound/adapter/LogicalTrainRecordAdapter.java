/*
 * Shows one row per logical-training card. Each row has the card image, loaded by Glide, and below
 * it a vertical nested list of that card's questions, handled by a new LogicalQuestionAdapter.
 */
package com.example.eastsound.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.LogicalDetailsBean;

import java.util.List;

/**
 * 逻辑训练答题记录
 */

public class LogicalTrainRecordAdapter extends BaseQuickAdapter<LogicalDetailsBean.CardVoBean, BaseViewHolder> {

    public LogicalTrainRecordAdapter(List<LogicalDetailsBean.CardVoBean> data) {
        super(R.layout.item_logical_train_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogicalDetailsBean.CardVoBean item) {
        if (item == null) return;
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        ImageView ivImg = helper.getView(R.id.im_card_img);
        Glide.with(mContext).load(item.getCard_img()).asBitmap().into(ivImg);
        // The layout manager and adapter are set again on every bind. A recycled row must drop the
        // previous card's questions and show only this item's getList().
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(new LogicalQuestionAdapter(item.getList()));
    }
}
