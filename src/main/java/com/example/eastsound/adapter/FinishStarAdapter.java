/*
 * Shows one star per answered card, lit when the card's is_correct value is 0 and unlit for any
 * other value.
 */
package com.example.eastsound.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.LogicalDetailsBean;

import java.util.List;

public class FinishStarAdapter extends BaseQuickAdapter<LogicalDetailsBean.CardBean, BaseViewHolder> {

    public FinishStarAdapter(List<LogicalDetailsBean.CardBean> data) {
        super(R.layout.item_finish_star, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogicalDetailsBean.CardBean item) {
        if (item == null){
            return;
        }

        ImageView im_star = helper.getView(R.id.im_star);

        // A card gets the lit star only when is_correct is 0; every other number, including 1,
        // gives the unlit star.
        if (item.getIs_correct() == 0){
            im_star.setBackgroundResource(R.mipmap.icon_star_light);
        }else {
            im_star.setBackgroundResource(R.mipmap.icon_star_not_light);
        }

    }
}
