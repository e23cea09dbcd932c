/*
 * Renders the user's course list. Each row shows a teacher avatar, the teacher's name inside a
 * formatted string, and the course end date trimmed to its date part.
 */
package com.example.eastsound.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.MyClassBean;

import java.util.List;

/**
 * 我的课程列表
 */

public class MyClassAdapter extends BaseQuickAdapter<MyClassBean.ClassResult, BaseViewHolder> {
    public MyClassAdapter(List<MyClassBean.ClassResult> data) {
        super(R.layout.item_class, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyClassBean.ClassResult item) {
        if (item == null) return;
        ImageView ivTeacher = helper.getView(R.id.im_teacher_header);
        TextView tvName = helper.getView(R.id.tv_teacher_name);
        TextView tvDate = helper.getView(R.id.tv_date);
        // Sex "1" selects the female placeholder, and null or any other value selects the male
        // one. In both branches a non-empty avatar URL is loaded by Glide with the placeholder as
        // its error image. An empty or null URL shows the placeholder directly.
        if (item.getSex() != null && item.getSex().equals("1")) { //女老师
            if (!TextUtils.isEmpty(item.getAvatar())) {
                Glide.with(mContext)
                        .load(item.getAvatar())
                        .error(R.mipmap.icon_female_teahcer)
                        .into(ivTeacher);
            } else {
                ivTeacher.setImageResource(R.mipmap.icon_female_teahcer);
            }

        } else { //男老师
            if (!TextUtils.isEmpty(item.getAvatar())) {
                Glide.with(mContext)
                        .load(item.getAvatar())
                        .error(R.mipmap.icon_male_teahcer)
                        .into(ivTeacher);
            } else {
                ivTeacher.setImageResource(R.mipmap.icon_male_teahcer);
            }
        }
        tvName.setText(mContext.getString(R.string.txt_my_teacher_name, item.getUser_name()));
        String dateStr = item.getEnd_date();
        // A value containing a space, such as a date followed by a time, keeps only the text
        // before the first space. A value with no space, or an empty or null one, goes into the
        // format string unchanged.
        if (!TextUtils.isEmpty(dateStr) && dateStr.contains(" ")) {
            dateStr = dateStr.split(" ")[0];
        }
        tvDate.setText(mContext.getString(R.string.txt_my_session_time, dateStr));
    }
}
