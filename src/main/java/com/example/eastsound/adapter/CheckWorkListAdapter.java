/*
 * Shows the homework tasks to check, one row per task. Each row shows the task name, an icon
 * picked from the work type code, and a completion label whose text and color come from the
 * completion flag.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.CheckHomeworkBean;

import java.util.List;

public class CheckWorkListAdapter extends BaseQuickAdapter<CheckHomeworkBean, BaseViewHolder> {

    public CheckWorkListAdapter(List<CheckHomeworkBean> data) {
        super(R.layout.item_check_homework, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CheckHomeworkBean item) {
        // A null item is skipped, leaving the recycled row's views as they were.
        if (item == null){
            return;
        }

        ImageView im_train_type = helper.getView(R.id.im_train_type);
        TextView tv_train_name = helper.getView(R.id.tv_train_name);
        TextView tv_train_state = helper.getView(R.id.tv_train_state);

        tv_train_name.setText(item.getTrain_name());

        // Codes 0 through 6 each select one training icon; any other code sets nothing, so a
        // recycled row keeps the icon from its previous item.
        switch (item.getWork_type()){
            case "0":
                //音节
                im_train_type.setBackgroundResource(R.mipmap.icon_syllable_training);
                break;
            case "1":
                //认识词汇
                im_train_type.setBackgroundResource(R.mipmap.icon_words_training);
                break;
            case "2":
                //技巧训练
                im_train_type.setBackgroundResource(R.mipmap.icon_articulatory_skill);
                break;
            case "3":
                //分区训练
                im_train_type.setBackgroundResource(R.mipmap.icon_train_by_volume);
                break;
            case "4":
                //故事排排序
                im_train_type.setBackgroundResource(R.mipmap.icon_logical_sequencing);
                break;
            case "5":
                //看图说话
                im_train_type.setBackgroundResource(R.mipmap.icon_scene_express);
                break;
            case "6":
                //侦探训练
                im_train_type.setBackgroundResource(R.mipmap.icon_detective_train);
                break;
        }

        // Value 0 shows the go-complete prompt in one color, and 1 shows completed in another; any
        // other value leaves the label as the recycled row last had it.
        if (item.getIs_complete().equals("0")){
            tv_train_state.setText(R.string.txt_go_complete);
            tv_train_state.setTextColor(Color.parseColor("#FF5454"));
        }else if (item.getIs_complete().equals("1")){
            tv_train_state.setText(R.string.txt_completed);
            tv_train_state.setTextColor(Color.parseColor("#666666"));
        }
    }
}
