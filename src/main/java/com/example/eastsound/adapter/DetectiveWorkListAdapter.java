/*
 * Lists detective homework, one row per scene checkpoint. Each row shows its scene picture, a
 * combined scene and checkpoint name, and a completion label.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.WorkDetectiveBean;

import java.util.List;

public class DetectiveWorkListAdapter extends BaseQuickAdapter<WorkDetectiveBean, BaseViewHolder> {

    public DetectiveWorkListAdapter(List<WorkDetectiveBean> data) {
        super(R.layout.item_detective_work_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkDetectiveBean item) {
        if (item == null){
            return;
        }

        ImageView im_pic = helper.getView(R.id.im_pic);
        TextView tv_train_name = helper.getView(R.id.tv_train_name);
        TextView tv_train_state = helper.getView(R.id.tv_train_state);

        // Glide fetches the scene image and decodes it as a bitmap into the row's picture view,
        // tied to the adapter's context.
        Glide.with(mContext).load(item.getScene_img())
                .asBitmap()
                .into(im_pic);

        // Joins the two names with a hyphen; e.g. scene A and checkpoint 2 give A-2.
        tv_train_name.setText(item.getScene_name() + "-" +item.getCheckpoint_name());

        // Only the exact value 1 counts as complete; null or any other value shows the go-complete
        // prompt in the other color.
        if (item.getIs_complete() != null && item.getIs_complete().equals("1")){
            tv_train_state.setText("已完成");
            tv_train_state.setTextColor(Color.parseColor("#666666"));
        }else {
            tv_train_state.setText(R.string.txt_go_complete);
            tv_train_state.setTextColor(Color.parseColor("#FF5454"));
        }

    }
}
