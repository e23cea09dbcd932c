/*
 * Binds each detective scene to a row with its name, its image loaded by Glide and a lock overlay.
 * A spacer view is shown below the last row only. A tap on the centre area goes through the
 * adapter's item click callback with the row's position at the moment of the tap.
 */
package com.example.eastsound.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.DetectiveSceneBean;

import java.util.List;

public class SelectDetectiveAdapter extends BaseQuickAdapter<DetectiveSceneBean, BaseViewHolder> {


    public SelectDetectiveAdapter(List<DetectiveSceneBean> data) {
        super(R.layout.item_select_detective, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DetectiveSceneBean item) {

        if (item ==null) return;
        RelativeLayout rl_center = helper.getView(R.id.rl_center);
        ImageView im_title = helper.getView(R.id.im_title);
        TextView tv_name = helper.getView(R.id.tv_name);
        RelativeLayout rl_lock = helper.getView(R.id.rl_lock);
        tv_name.setText(item.getScene_name());
        View view_last = helper.getView(R.id.view_last);
        Glide.with(mContext)
                .load(item.getScene_img())
                .asBitmap()
                .into(im_title);

        // TextUtils.isEmpty rules out null and empty values before the comparison, and only "0"
        // shows the lock overlay.
        if (!TextUtils.isEmpty(item.getIsLock())&&item.getIsLock().equals("0")){
            rl_lock.setVisibility(View.VISIBLE);
        }else {
            rl_lock.setVisibility(View.GONE);
        }

        // Only the position equal to the data size minus one shows the spacer, so with five scenes
        // only position 4 shows it.
        if (helper.getLayoutPosition() == getData().size() - 1 ) {
            view_last.setVisibility(View.VISIBLE);
        } else {
            view_last.setVisibility(View.GONE);
        }
        rl_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than at bind time, so it
                // reflects where the row is now.
                setOnItemClick(v, helper.getLayoutPosition());
            }
        });
    }
}
