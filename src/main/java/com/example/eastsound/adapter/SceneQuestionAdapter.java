/*
 * Shows a scene-training answer record, where each row has the question name and a right or wrong
 * icon.
 */
package com.example.eastsound.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.SceneVocabularyDetailBean;

import java.util.List;

/**
 * 场景训练答题记录
 */

public class SceneQuestionAdapter extends BaseQuickAdapter<SceneVocabularyDetailBean.ListBean, BaseViewHolder> {

    public SceneQuestionAdapter(List<SceneVocabularyDetailBean.ListBean> data) {
        super(R.layout.item_scene_question, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneVocabularyDetailBean.ListBean item) {
        if (item == null) return;
        TextView tvQuestion = helper.getView(R.id.tv_question);
        tvQuestion.setText(item.getQuestion_name());
        ImageView ivState = helper.getView(R.id.im_state);
        // Here is_correct is a string: only "0" counts as correct, while null, empty, "1" or any
        // other text shows the error icon. The emptiness check runs first, so a null value never
        // reaches equals.
        if (!TextUtils.isEmpty(item.getIs_correct()) && item.getIs_correct().equals("0")) { //正确
            ivState.setBackgroundResource(R.mipmap.icon_true);
        } else { //错误
            ivState.setBackgroundResource(R.mipmap.icon_error);
        }
    }
}
