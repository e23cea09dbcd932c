/*
 * Lists week labels given as plain strings, in striped rows. A tap on a row is forwarded to the
 * adapter's item click with the row's position at that moment.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;

import java.util.List;

/**
 * 时间列表
 */

public class ReportWeekAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReportWeekAdapter(List<String> data) {
        super(R.layout.item_report_week, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final String item) {
        if (item == null) return;
        TextView tvDate = helper.getView(R.id.tv_date);
        RelativeLayout rl = helper.getView(R.id.rl_all);
        tvDate.setText(item);
        // Position parity sets the stripe: 0 is white, 1 grey, 2 white, and so on.
        if (helper.getLayoutPosition() % 2 == 0) {
            rl.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rl.setBackgroundColor(Color.parseColor("#F4F6FA"));
        }
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // helper is final so the listener can read its position when clicked. Each bind
                // installs a fresh listener that replaces the old one.
                setOnItemClick(v, helper.getLayoutPosition());
            }
        });
    }
}
