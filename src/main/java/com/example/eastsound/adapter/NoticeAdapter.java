/*
 * Binds notification items to rows showing a title, creation time and template name. The title's
 * background is chosen from the item's template type.
 */
package com.example.eastsound.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.MessageBean;

import java.util.List;

/**
 * 通知适配器
 */

public class NoticeAdapter extends BaseQuickAdapter<MessageBean.NoticeItemBean, BaseViewHolder> {

    public NoticeAdapter(List<MessageBean.NoticeItemBean> data) {
        super(R.layout.item_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean.NoticeItemBean item) {
        if (item == null) return;
        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDate = helper.getView(R.id.tv_date);
        TextView tvContent = helper.getView(R.id.tv_content);
        // The values are shown exactly as the bean holds them, so create_time appears with no date
        // formatting.
        tvTitle.setText(item.getName());
        tvDate.setText(item.getCreate_time());
        tvContent.setText(item.getTemplate_name());
        // 模版类型为 "2" 时标题使用红色背景
        if ("2".equals(item.getTemplate_type())) {
            // Calling equals on the constant keeps a null template type out of this branch. Null
            // and every value other than "2" get this background, which also resets rows recycled
            // from a type "2" item.
            tvTitle.setBackgroundResource(R.drawable.bg_red_harf_radius);
        } else {
            tvTitle.setBackgroundResource(R.drawable.bg_get_vercode_radius);
        }
    }
}
