/*
 * Lists story levels by name and gives selected levels a light blue background, while every other
 * level is white. The selection flag is kept on each level bean, so a change of selection shows
 * only after the beans are updated and the rows are bound again.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.LogicalLeveBean;

import java.util.List;

public class StoryLevelAdapter extends BaseQuickAdapter<LogicalLeveBean.LevelBean, BaseViewHolder> {


    public StoryLevelAdapter(List<LogicalLeveBean.LevelBean> data) {
        super(R.layout.item_story_level, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, LogicalLeveBean.LevelBean item) {
        if (item == null) return;
        RelativeLayout rl_content = helper.getView(R.id.rl_content);
        TextView tv_title = helper.getView(R.id.tv_title);
        tv_title.setText(item.getLevel_name());
        // Both branches set a colour so that a recycled row never keeps the highlight of its
        // earlier level.
        if (item.isSelect()) {
            rl_content.setBackgroundColor(Color.parseColor("#F0F8FF"));
        } else {
            rl_content.setBackgroundColor(Color.parseColor("#ffffff"));
        }

    }
}
