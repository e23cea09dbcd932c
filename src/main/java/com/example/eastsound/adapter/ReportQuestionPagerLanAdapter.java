/*
 * Supplies landscape growth-report answer fragments to a ViewPager, one page per entry in the list
 * given at construction. No fragment is created here.
 */
package com.example.eastsound.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.eastsound.ui.activity.SmallReportLanFragment;

import java.util.List;

/**
 * 横屏成长报告答题情况adapter
 */

public class ReportQuestionPagerLanAdapter extends FragmentPagerAdapter {

    private FragmentManager mManager;
    private List<SmallReportLanFragment> mList;

    public ReportQuestionPagerLanAdapter(FragmentManager fm, List<SmallReportLanFragment> list) {
        super(fm);
        this.mManager = fm;
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list gives a count of 0, and getItem then returns null rather than
        // indexing into the list.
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
        // Every page gets the same fixed title text.
        return "title";
    }
}
