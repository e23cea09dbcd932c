package com.example.eastsound.ui.activity;

/**
 * One question of the "来侦查" family of levels (also 找错误 and 新发现): the small-report page,
 * answering to an InvestigationLanActivity.
 */
public class InvestigationLanFragment extends SmallReportLanFragment {

    @Override
    protected void answer(boolean right) {
        InvestigationLanActivity host = (InvestigationLanActivity) getActivity();
        if (host == null) return;
        if (right) {
            host.answerSuccess(index);
        } else {
            host.answerFail(index);
        }
        host.setNextOK(index);
    }
}
