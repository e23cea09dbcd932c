/*
 * Binds each story scene to a row that shows its name, a lock badge and its card image.
 * BaseQuickAdapter calls convert for each row with the scene at that position. convert picks one
 * of two image views by the scene's card direction and hides the other, so a recycled row never
 * shows an image in the wrong orientation.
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

public class SceneStoryContentAdapter extends BaseQuickAdapter<LogicalStoryBean.SceneBean, BaseViewHolder> {

    public SceneStoryContentAdapter(List<LogicalStoryBean.SceneBean> data) {
        super(R.layout.item_scene_story_content, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LogicalStoryBean.SceneBean item) {
        if (item == null) return;
        ImageView im_content = helper.getView(R.id.im_content);
        ImageView im_content_lan = helper.getView(R.id.im_content_lan);
        ImageView im_lock = helper.getView(R.id.im_lock);

        // Only a lock value of "0" shows the lock, and null or any other value hides it. The null
        // test comes first so that equals is never called on null.
        if (item.getIsLock() != null && item.getIsLock().equals("0")) {
            im_lock.setVisibility(View.VISIBLE);
        } else {
            im_lock.setVisibility(View.GONE);
        }
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item.getScene_name());

        // Card direction 0 uses the landscape image view, and any other value, such as 1, uses the
        // regular one.
        if (item.getCard_direction() == 0) {
            im_content_lan.setVisibility(View.VISIBLE);
            im_content.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(item.getCard_img())
                    .asBitmap()
                    .into(im_content_lan);
        } else {
            im_content_lan.setVisibility(View.GONE);
            im_content.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.getCard_img())
                    .asBitmap()
                    .into(im_content);
        }


    }
}
