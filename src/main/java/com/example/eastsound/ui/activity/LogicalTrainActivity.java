/*
 * Fills in the hooks of SceneTrainActivity for the logic-story mode: its layout, the screen that
 * asks the questions, and a card list built from the questions it is handed.
 */
package com.example.eastsound.ui.activity;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.CardQuestionBean;

import java.util.ArrayList;
import java.util.List;

/** Logic-story training: the story's cards in order, then its questions in AnswerQuestionActivity. */
public class LogicalTrainActivity extends SceneTrainActivity {

    @Override
    protected int layoutId() {
        return R.layout.activity_logical_train;
    }

    @Override
    protected Class<?> answerActivity() {
        return AnswerQuestionActivity.class;
    }

    /** One row per card (a card may carry several questions), numbered in story order. */
    @Override
    protected void showCards(List<CardQuestionBean> list) {
        // Questions arrive one per entry but may share a card. cardIds keeps the ids seen so far,
        // so each card's image is added once, in the order its first question appears. For
        // example, questions on cards A, A, B give the images of A then B.
        final List<String> cardIds = new ArrayList<>();
        List<String> images = new ArrayList<>();
        for (CardQuestionBean question : list) {
            if (!cardIds.contains(question.getCard_id())) {
                cardIds.add(question.getCard_id());
                images.add(question.getCard_img());
            }
        }
        RecyclerView rv_cards = findViewById(R.id.rv_cards);
        rv_cards.setLayoutManager(new LinearLayoutManager(this));
        rv_cards.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_story_card, images) {
            @Override
            protected void convert(BaseViewHolder helper, String image) {
                // The number is the row's position plus one, so numbering starts at 1 and follows
                // the order of first appearance.
                helper.setText(R.id.tv_num, String.valueOf(helper.getLayoutPosition() + 1));
                Glide.with(mContext).load(image).into((ImageView) helper.getView(R.id.im_card));
            }
        });
    }
}
