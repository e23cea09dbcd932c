/*
 * Binds each story scene to a row with its name, its card image loaded by Glide into a single
 * image view, and a lock icon. The lock icon shows only when the scene's lock value is "0".
 */
package com.example.eastsound.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.LogicalStoryBean;

import java.util.List;

public class StoryContentAdapter extends BaseQuickAdapter<LogicalStoryBean.SceneBean, BaseViewHolder> {

    public StoryContentAdapter(List<LogicalStoryBean.SceneBean> data) {
        super(R.layout.item_story_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogicalStoryBean.SceneBean item) {
        if (item == null) return;
        ImageView im_content = helper.getView(R.id.im_content);
        ImageView im_lock = helper.getView(R.id.im_lock);

        // The null test comes before equals, and both branches set the visibility so that a
        // recycled row drops a lock it showed before.
        if (item.getIsLock() != null && item.getIsLock().equals("0")) {
            im_lock.setVisibility(View.VISIBLE);
        } else {
            im_lock.setVisibility(View.GONE);
        }
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getScene_name());

        Glide.with(mContext)
                .load(item.getCard_img())
                .asBitmap()
                .into(im_content);

    }
}
