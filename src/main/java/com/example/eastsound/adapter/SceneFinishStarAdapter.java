/*
 * Shows one star per question of a finished scene, lit when that question was answered correctly.
 */
package com.example.eastsound.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.SceneFinishBean;

import java.util.List;

/**
 * 场景训练
 */

public class SceneFinishStarAdapter extends BaseQuickAdapter<SceneFinishBean.QuestionBean, BaseViewHolder> {

    public SceneFinishStarAdapter(List<SceneFinishBean.QuestionBean> data) {
        super(R.layout.item_finish_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneFinishBean.QuestionBean item) {
        if (item == null) return;
        ImageView ivStar = helper.getView(R.id.im_star);
        // is_correct 0 means correct and lights the star. Any other value leaves it unlit.
        if (item.getIs_correct() == 0) {
            ivStar.setBackgroundResource(R.mipmap.icon_star_light);
        } else {
            ivStar.setBackgroundResource(R.mipmap.icon_star_not_light);
        }
    }
}
