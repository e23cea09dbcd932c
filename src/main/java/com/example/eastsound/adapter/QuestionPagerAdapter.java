/*
 * Pages through a list of answer-question fragments built by the caller in a ViewPager. The page
 * count is the list size, and each page is the fragment already held at that index.
 */
package com.example.eastsound.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.eastsound.ui.activity.AnswerQuestionFragment;

import java.util.List;

/**
 * answer question adapter
 */

public class QuestionPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mManager;
    private List<AnswerQuestionFragment> mList;

    public QuestionPagerAdapter(FragmentManager fm, List<AnswerQuestionFragment> list) {
        super(fm);
        this.mManager = fm;
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // For a null or empty list, getCount returns 0, so the pager has no page to request. The
        // null return covers only that case.
        if (mList == null || mList.size() == 0) {
            return null;
        }
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return "title";
    }
}
