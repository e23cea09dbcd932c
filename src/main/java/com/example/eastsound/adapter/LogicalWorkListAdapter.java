/*
 * Lists logical-training homework items. Each row shows its scene image and name, taken from
 * getMapStoryDetails(), and a status label that reads either as a link to view finished work or as
 * a prompt to complete it.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.WorkLogicalBean;

import java.util.List;

/**
 * 逻辑训练作业是否完成列表
 */

public class LogicalWorkListAdapter extends BaseQuickAdapter<WorkLogicalBean, BaseViewHolder> {

    public LogicalWorkListAdapter(List<WorkLogicalBean> data) {
        super(R.layout.item_logical_work_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkLogicalBean item) {
        if (item == null) return;
        ImageView ivTrainType = helper.getView(R.id.im_train_type);
        TextView tvTrainName = helper.getView(R.id.tv_train_name);
        TextView tvTrainStatus = helper.getView(R.id.tv_train_state);
        // getMapStoryDetails() is dereferenced here without a check, so every item must carry a
        // non-null details object.
        Glide.with(mContext).load(item.getMapStoryDetails().getCard_img()).asBitmap().into(ivTrainType);
        tvTrainName.setText(item.getMapStoryDetails().getScene_name());
        // Only the exact string "1" counts as complete. Null, "0" or any other value shows the red
        // go-complete prompt.
        if (item.getIs_complete() != null && item.getIs_complete().equals("1")) { //完成
            tvTrainStatus.setText("查看");
            tvTrainStatus.setTextColor(Color.parseColor("#666666"));
        } else { //未完成
            tvTrainStatus.setText(R.string.txt_go_complete);
            tvTrainStatus.setTextColor(Color.parseColor("#FF5454"));
        }
    }
}
