/*
 * Shows daily report entries as striped rows displaying each entry's creation time. A tap anywhere
 * on the row is forwarded to the adapter's item-click handling with the row's current position.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.TrainReportBean;

import java.util.List;

/**
 * 按天时间列表
 */

public class ReportDayAdapter extends BaseQuickAdapter<TrainReportBean.TrainReportItemBean, BaseViewHolder> {

    public ReportDayAdapter(List<TrainReportBean.TrainReportItemBean> data) {
        super(R.layout.item_report_day, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TrainReportBean.TrainReportItemBean item) {
        if (item == null) return;
        TextView tvDate = helper.getView(R.id.tv_date);
        RelativeLayout rl = helper.getView(R.id.rl_all);
        tvDate.setText(item.getCreate_time());
        // Even layout positions are white and odd ones pale grey, so positions 0 and 2 are white
        // and position 1 is grey.
        if (helper.getLayoutPosition() % 2 == 0) {
            rl.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rl.setBackgroundColor(Color.parseColor("#F4F6FA"));
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder at click time, not captured at bind time,
                // so it reflects where the row sits when tapped.
                setOnItemClick(v, helper.getLayoutPosition());
            }
        });
    }
}
