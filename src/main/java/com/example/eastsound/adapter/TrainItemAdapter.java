/*
 * Binds each homework training item into one text line: its name, a colon, the assigned amount and
 * a unit chosen by the training name. Two timed training names treat work_num as minutes and
 * convert it to seconds, showing whole minutes when the total divides evenly. Other names append
 * work_num with a unit taken from a string resource or a fixed literal.
 */
package com.example.eastsound.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.HomeworkItemBean;

import java.util.List;

/**
 * 训练项适配器
 * */
public class TrainItemAdapter extends BaseQuickAdapter<HomeworkItemBean.TrainItemBean, BaseViewHolder> {
    public TrainItemAdapter(List<HomeworkItemBean.TrainItemBean> data) {
        super(R.layout.item_train_item, data);
    }
    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeworkItemBean.TrainItemBean bean) {
        if (bean==null){
            return;
        }
        TextView tvContent=baseViewHolder.getView(R.id.tv_content);
        // work_num is a decimal count of minutes. "1.5" gives 90, and 90%60 is 30, so seconds are
        // shown; "2" gives 120, shown as 2 minutes. The int cast truncates, and a non-numeric
        // value throws NumberFormatException.
        if (bean.getTrain_name().equals("音量训练")||bean.getTrain_name().equals("气息训练")){
            int total=(int)(Float.parseFloat(bean.getWork_num())*60);
            if (total%60!=0){
                tvContent.setText(bean.getTrain_name()+":"+total+"秒");
            }else {
                tvContent.setText(bean.getTrain_name()+":"+total/60+"分钟");
            }
        }else if (bean.getTrain_name().equals("逻辑排序")){
            String unit=mContext.getString(R.string.txt_unit_scene);
            tvContent.setText(bean.getTrain_name()+":"+bean.getWork_num()+unit);
        }else if (bean.getTrain_name().equals("情境表达")){
            String unit=mContext.getString(R.string.txt_unit_scene);
            tvContent.setText(bean.getTrain_name()+":"+bean.getWork_num()+unit);
        }else if (bean.getTrain_name().equals("我是小侦探")){
            tvContent.setText(bean.getTrain_name()+":"+bean.getWork_num()+"关卡");
        }else{
            String unit=mContext.getString(R.string.txt_unit_words);
            tvContent.setText(bean.getTrain_name()+":"+bean.getWork_num()+unit);
        }
    }
}
