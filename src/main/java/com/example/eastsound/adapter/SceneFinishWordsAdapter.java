/*
 * Lists the vocabulary of a finished scene, with a mark showing whether each word was studied.
 */
package com.example.eastsound.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.SceneFinishBean;

import java.util.List;

/**
 * 场景训练单词
 */

public class SceneFinishWordsAdapter extends BaseQuickAdapter<SceneFinishBean.MapSceneVocabularyBean, BaseViewHolder> {

    public SceneFinishWordsAdapter(List<SceneFinishBean.MapSceneVocabularyBean> data) {
        super(R.layout.item_finish_words, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SceneFinishBean.MapSceneVocabularyBean item) {
        if (item == null) return;
        ImageView ivMark = helper.getView(R.id.im_mark);
        TextView tvTitle = helper.getView(R.id.tv_title);
        // Only isStudy "1" gets the green mark, and null or any other value gets grey. Calling
        // equals on the constant keeps a null value from throwing.
        if ("1".equals(item.getIsStudy())) { //绿色
            ivMark.setImageResource(R.mipmap.icon_select_green);
        } else { //灰色
            ivMark.setImageResource(R.mipmap.icon_select_gray);
        }
        tvTitle.setText(item.getVocabulary_name());
    }
}
