/*
 * Renders a daily report of syllable practice, one row per syllable type. Each row shows the type
 * name, a tag cloud of syllables done well and one of syllables done poorly. Each tag list goes
 * through a TagAdapter that inflates a small label per syllable, and the two lists use different
 * text colors. The divider between the two sections stays visible only when both lists have
 * entries.
 */
package com.example.eastsound.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.ReportDayDetailBean;
import com.example.eastsound.widget.flowlayout.FlowLayout;
import com.example.eastsound.widget.flowlayout.TagAdapter;
import com.example.eastsound.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class LearnSyllableAdapter extends BaseQuickAdapter<ReportDayDetailBean.LearnSyllableBean, BaseViewHolder> {

    public LearnSyllableAdapter(List<ReportDayDetailBean.LearnSyllableBean> data) {
        super(R.layout.item_learn_syllable, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReportDayDetailBean.LearnSyllableBean item) {
        if (item == null){
            return;
        }

        TextView tv_name = helper.getView(R.id.tv_name);
        RelativeLayout rl_good = helper.getView(R.id.rl_good);
        RelativeLayout rl_bad = helper.getView(R.id.rl_bad);
        View view_line = helper.getView(R.id.view_line);
        TagFlowLayout tl_good = helper.getView(R.id.tl_good);
        TagFlowLayout tl_bad = helper.getView(R.id.tl_bad);

        tv_name.setText(item.getSyllableTypeName());

        // Reset to visible on every bind so a recycled row that had it hidden shows it again;
        // either empty list below hides it again.
        view_line.setVisibility(View.VISIBLE);

        //做的好的
        if (item.getGoodSyllableList() != null && item.getGoodSyllableList().size() != 0){
            // A null or empty good list hides its section; the TagFlowLayout keeps whatever
            // adapter it had, but it is out of sight.
            rl_good.setVisibility(View.VISIBLE);
            tl_good.setAdapter(new TagAdapter<String>(item.getGoodSyllableList()) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each syllable gets a fresh view inflated without a parent; the flow layout
                    // places it.
                    View v = View.inflate(mContext, R.layout.item_report_syllable, null);

                    TextView tv_syllable = v.findViewById(R.id.tv_syllable);
                    tv_syllable.setTextColor(Color.parseColor("#92CA3C"));
                    tv_syllable.setText(s);

                    return v;
                }

                // Selection does nothing, so the tags are for display only.
                @Override
                public void onSelected(int position, View view) {

                }
            });
        }else {
            rl_good.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }

        //做的不好的
        if (item.getBadSyllableList() != null && item.getBadSyllableList().size() != 0){
            // Works the same way as the good list, with the poorly done syllables shown in a
            // different text color.
            rl_bad.setVisibility(View.VISIBLE);
            tl_bad.setAdapter(new TagAdapter<String>(item.getBadSyllableList()) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View v = View.inflate(mContext, R.layout.item_report_syllable, null);

                    TextView tv_syllable = v.findViewById(R.id.tv_syllable);
                    tv_syllable.setTextColor(Color.parseColor("#FF879D"));
                    tv_syllable.setText(s);

                    return v;
                }

                @Override
                public void onSelected(int position, View view) {

                }
            });
        }else {
            rl_bad.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }

    }
}
