/*
 * Shows the training types available for self study, one card per type, each with an icon, a title
 * and how many times it was completed. A trailing view appears only under the last card. A tap on
 * a card's center area goes through the adapter's item click mechanism with the card's current
 * position.
 */
package com.example.eastsound.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.AutoLearnBean;

import java.util.List;

public class LearnStudyAdapter extends BaseQuickAdapter<AutoLearnBean, BaseViewHolder> {

    public LearnStudyAdapter(List<AutoLearnBean> data) {
        super(R.layout.item_learn_study, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AutoLearnBean item) {
        if (item == null) {
            return;
        }

        RelativeLayout rl_center = helper.getView(R.id.rl_center);
        ImageView im_center = helper.getView(R.id.im_center);
        TextView tv_title = helper.getView(R.id.tv_title);
        TextView tv_train_complete_times = helper.getView(R.id.tv_train_complete_times);

        // Types 0, 1, 2, 4, 5 and 6 each set an icon, a title and the completion count formatted
        // into txt_train_complete_times. Type 3 and any other value set none of them, so a
        // recycled card keeps its previous content.
        if (item.getTrainType().equals("0")) {
            //音节
            im_center.setBackgroundResource(R.mipmap.icon_syllable_training);
            tv_title.setText("学习音节");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        } else if (item.getTrainType().equals("1")) {
            //认识词汇
            im_center.setBackgroundResource(R.mipmap.icon_words_training);
            tv_title.setText("认识类别");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        } else if (item.getTrainType().equals("2")) {
            //技巧训练
            im_center.setBackgroundResource(R.mipmap.icon_articulatory_skill);
            tv_title.setText("技巧练习");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        } else if (item.getTrainType().equals("4")) {
            //故事排排序
            im_center.setBackgroundResource(R.mipmap.icon_logical_sequencing);
            tv_title.setText("故事排排序");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        } else if (item.getTrainType().equals("5")) {
            //看图说话
            im_center.setBackgroundResource(R.mipmap.icon_scene_express);
            tv_title.setText("看图讲故事");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        } else if (item.getTrainType().equals("6")) {
            //侦探训练
            im_center.setBackgroundResource(R.mipmap.icon_detective_train);
            tv_title.setText("我是小侦探");
            tv_train_complete_times.setText(mContext.getString(R.string.txt_train_complete_times, item.getCompleteTimes()));
        }

        View view_last = helper.getView(R.id.view_last);
        // Shows the trailing view for the final item only; e.g. with six items, layout position 5
        // shows it and positions 0 to 4 hide it.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            view_last.setVisibility(View.VISIBLE);
        } else {
            view_last.setVisibility(View.GONE);
        }

        rl_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than at bind time, so it stays
                // correct if rows move. setOnItemClick hands it to the OnItemClickListener the
                // host registered.
                setOnItemClick(v, helper.getLayoutPosition());
            }
        });
    }
}
