/*
 * Supplies the fragments of a questionnaire to a ViewPager from a list given at construction. The
 * page count is the list size, and each page is the fragment at that index.
 */
package com.example.eastsound.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.eastsound.ui.activity.InvestigationLanFragment;

import java.util.List;

/**
 * 调查问卷
 */
public class InvestigationQuestionPagerLanAdapter extends FragmentPagerAdapter {

    private FragmentManager mManager;
    private List<InvestigationLanFragment> mList;

    public InvestigationQuestionPagerLanAdapter(FragmentManager fm, List<InvestigationLanFragment> list) {
        super(fm);
        this.mManager = fm;
        this.mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields no fragment, and getCount reports 0 for a null list.
        if (mList == null || mList.size() == 0) {
            return null;
        }

        return mList.get(position);
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        }
        return mList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Every page gets the same fixed title.
        return "title";
    }
}
