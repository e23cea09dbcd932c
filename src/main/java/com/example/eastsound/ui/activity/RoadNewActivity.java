/*
 * Shows a vertical, paged list of syllable training items from the server, grouped under level
 * header rows, and lets the user open a training screen or a membership prompt for an item.
 * onCreate makes the window fullscreen, reads a flag from the launching Intent and calls initView,
 * which wires the back icon, rules dialog, loading animation and adapter, then requests the first
 * page. getList sends the current page number with a page size of 10. Its success callback runs
 * the rows through handleRoadData to insert headers, pads a short first page, appends to the
 * shared arr list and advances mCurrentPage. The animatorSet field is shared by startLoadingAnim,
 * both network callbacks and onDestroy, and each of these cancels it when it is set.
 */
package com.example.eastsound.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CustomLoadMoreView;
import com.example.eastsound.adapter.RoadAdapter2;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.SyllableBean;
import com.example.eastsound.bean.User;
import com.example.eastsound.util.DialogUtils;
import com.example.eastsound.util.DimendUtil;
import com.example.eastsound.util.MyActivityManager;
import com.example.eastsound.util.NetWorkShowDialog;
import com.example.eastsound.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RoadNewActivity extends BaseActivity {
    /**
     * When true, leaving by the back key or the back icon also starts AutogenicTrainActivity
     * before this screen finishes.
     */
    private boolean istestFirst;
    RecyclerView mRecycle;
    private LinearLayoutManager mLayoutManager;
    /**
     * Page number sent to the server. initView resets it to 1 and only a successful response
     * increments it, so a failed request leaves it unchanged and the next load asks for the same
     * page.
     */
    private int mCurrentPage = 1;
    BaseQuickAdapter roadAdapter;
    /**
     * Backing list shared with the adapter. It holds server rows plus inserted header rows and, on
     * a short first page, placeholder rows, and the positions in the click callback index into it.
     */
    List<SyllableBean.ResultBean> arr;
    /**
     * Kept so that a later showRule call can dismiss a still-open rule dialog before building a
     * new one.
     */
    AlertDialog dialog;
    LinearLayout ll_rule;
    ImageView im_back;
    User user;
    private View include_page_loading;

    /**
     * Set only while the loading animation runs; the network callbacks cancel it and set it back
     * to null.
     */
    AnimatorSet animatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before setContentView inflates the layout.
        cancelView();
        setContentView(R.layout.activity_test_recycle);
        // Defaults to false when the launching Intent carries no such extra.
        istestFirst = getIntent().getBooleanExtra("istestFirst", false);
        initView();
    }

    private void cancelView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);    //去掉信息栏
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling does not also
        // run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (istestFirst) {
                startActivity(new Intent(RoadNewActivity.this, AutogenicTrainActivity.class));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        im_back = findViewById(R.id.ic_back);
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (istestFirst) {
                    Intent intent = new Intent(RoadNewActivity.this, AutogenicTrainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        ll_rule = findViewById(R.id.ll_rule);
        ll_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRule(RoadNewActivity.this);
            }
        });
        include_page_loading = findViewById(R.id.include_page_loading);
        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The loading overlay stays visible until the first response, success or error, hides it.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);

        mRecycle = (RecyclerView) super.findViewById(R.id.recycle);
        // 定义线性布局管理器
        mLayoutManager = new LinearLayoutManager(RoadNewActivity.this);
        // 将布局管理器设置成recyclerview的布局管理器
        mRecycle.setLayoutManager(mLayoutManager);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts position 0 at the bottom, so later items stack upward as the list
        // grows.
        linearLayoutManager.setReverseLayout(true);
        arr = new ArrayList<>();
        // The saved user JSON is parsed with fastjson; an empty or missing string leaves user
        // null, and that value is passed to the adapter.
        String json = SharedPreferencesUtil.getInstance().getString("user");
        if (!TextUtils.isEmpty(json)) {
            user = JSON.parseObject(json, new TypeReference<User>() {
            });
        } else {
            user = null;
        }
        roadAdapter = new RoadAdapter2(R.layout.item_road, arr, this, user);
        roadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the child view with id alpha are handled.
                    case R.id.alpha:
                        SyllableBean.ResultBean resultBean = arr.get(position);
                        if (position == 0) {
                        } else if (position== 1) {
                            // A row opens SyllableTrainActivity with its id and level_id when
                            // is_fee is 1 or is_vip is the string "1"; otherwise the membership
                            // dialog is shown.
                            if (resultBean.getIs_fee() == 1) {
                                RoadNewActivity.this.startActivity(new Intent(RoadNewActivity.this, SyllableTrainActivity.class).putExtra("id", resultBean.getId()).putExtra("level_id", resultBean.getLevel_id()));
                            } else if (TextUtils.equals(resultBean.getIs_vip(), "1")) {
                                RoadNewActivity.this.startActivity(new Intent(RoadNewActivity.this, SyllableTrainActivity.class).putExtra("id", resultBean.getId()).putExtra("level_id", resultBean.getLevel_id()));
                            } else {
                                showVip(RoadNewActivity.this );
                            }
                        }else{
                            int index = position-1;
                            SyllableBean.ResultBean previousBean = arr.get(index);
                            // Same rule as at position 1: fee flag 1 or VIP string "1" opens
                            // training, anything else shows the membership dialog.
                            if (resultBean.getIs_fee() == 1) {
                                RoadNewActivity.this.startActivity(new Intent(RoadNewActivity.this, SyllableTrainActivity.class).putExtra("id", resultBean.getId()).putExtra("level_id", resultBean.getLevel_id()));
                            } else if (TextUtils.equals(resultBean.getIs_vip(), "1")) {
                                RoadNewActivity.this.startActivity(new Intent(RoadNewActivity.this, SyllableTrainActivity.class).putExtra("id", resultBean.getId()).putExtra("level_id", resultBean.getLevel_id()));
                            } else {
                                showVip( RoadNewActivity.this);
                            }
                        }
                        break;
                }
            }
        });

        roadAdapter.setEnableLoadMore(true);//开启自动加载功能
        roadAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing mRecycle ties the load-more trigger to scrolling this list; each trigger calls
        // getList for the page in mCurrentPage.
        roadAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, mRecycle);

// 将创建的适配器注册到RecyclerView中
        mRecycle.setAdapter(roadAdapter);
        mCurrentPage =1;
        getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void getList() {
        Map<String, String> map = new HashMap<>();
        // Example: after one successful page, mCurrentPage is 2, so the request carries start=2
        // and limit=10.
        map.put("start", "" + mCurrentPage);
        map.put("limit", "10");
        ApiEngine.getInstance().getSyllableData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SyllableBean>(RoadNewActivity.this, false) {
                    @Override
                    public void onSuccess(SyllableBean syllableBean) {
                        include_page_loading.setVisibility(View.GONE);
                        // Stops the loading animation and drops the reference so later callbacks
                        // and onDestroy skip it.
                        if (animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        List<SyllableBean.ResultBean> resultBeans = syllableBean.getResult();
                        // handleRoadData compares the first new row against the last item of arr,
                        // so it runs before arr is cleared or appended to.
                        List<SyllableBean.ResultBean> list = handleRoadData(resultBeans);
                        if (1 == mCurrentPage) {
                            arr.clear();
                            // Pad a short first page with empty placeholder items
                            if (list.size() <= 7) {
                                // The count includes header rows. Example: 5 rows of one level
                                // give 6 items with the header; 6 is at most 7, so 4 placeholders
                                // bring the page to 10. With 8 items nothing is added.
                                int padCount = 10 - list.size();
                                for (int i = 0; i < padCount; i++) {
                                    SyllableBean.ResultBean bean = new SyllableBean.ResultBean();
                                    bean.setIs_header("");
                                    bean.setLevel_name("");
                                    // Placeholders carry is_null "yes" and empty header and
                                    // level-name strings.
                                    bean.setIs_null("yes");
                                    list.add(bean);
                                }
                            }
                            arr.addAll(list);
                        } else {
                            arr.addAll(list);
                            // Releases the load-more footer so the next scroll to the end can
                            // request the following page.
                            roadAdapter.loadMoreComplete();
                        }
                        // Uses the raw server count, not the list with headers: exactly 10 rows
                        // keeps load-more on, fewer turns it off. A full last page therefore leads
                        // to one more request that returns fewer rows.
                        if (resultBeans.size() == 10) {
                            roadAdapter.setEnableLoadMore(true);
                        } else {
                            roadAdapter.setEnableLoadMore(false);
                        }
                        // Incremented on both the first-page and later-page paths, just before the
                        // whole list is redrawn.
                        mCurrentPage++;
                        roadAdapter.notifyDataSetChanged();
                    }


                    @Override
                    public void onError(String msg, String code) {
                        include_page_loading.setVisibility(View.GONE);
                        // A failed later page frees the footer, so the same page is asked for again.
                        roadAdapter.loadMoreComplete();
                        // Cancels the loading animation here as well, so an error on the first
                        // request does not leave it running.
                        if (animatorSet!=null){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only error code "-105" shows the network dialog. Here code must not be
                        // null.
                        if (code.equals("-105")) {
                            NetWorkShowDialog.showNetworkErrorDialog(MyActivityManager.getInstance().getCurrentActivity());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Builds a new rule dialog on each call, dismissing one that is still showing. After show(),
     * its window gets a transparent background, centre gravity and a width of 255 dp converted to
     * pixels by DimendUtil.
     */
    public void showRule(Context context) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialog = new AlertDialog.Builder(context).create();
        View view = View.inflate(context, R.layout.dialog_rule, null);
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DimendUtil.dip2px(this, 255);
        dialog.getWindow().setAttributes(params);
        TextView tx_confirm = (TextView) view.findViewById(R.id.tx_confirm);
        tx_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm text closes the dialog held in the field, which is the one just
                // built.
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirm opens VipInfoActivity and keeps this screen. Cancel opens WebViewActivity with a
     * "linkurl" extra and finishes this screen.
     */
    public void showVip(final Context context) {
        DialogUtils.showVipLimitDialog(context, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(RoadNewActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent = new Intent(RoadNewActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.screening-app.example/#/screening?utm_source=huiyuan&utm_medium=app&utm_campaign=promotion&utm_term=app&utm_content=app");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Returns a new list in which a header row (is_header "yes" plus the row's level name) is
     * placed before every row whose level_id differs from the row before it. For the first row,
     * the row before it is the last item already in arr, and when arr is empty a header is added
     * in any case. Example: arr ends at level 2 and the rows have levels [2, 2, 3], giving [r1,
     * r2, H3, r3]. With arr empty, the result is [H2, r1, r2, H3, r3]. An empty input gives an
     * empty list.
     */
    public List<SyllableBean.ResultBean> handleRoadData(List<SyllableBean.ResultBean> list) {
        List<SyllableBean.ResultBean> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                if (arr.size() > 0) {
                    if (list.get(i).getLevel_id() != arr.get(arr.size() - 1).getLevel_id()) {
                        SyllableBean.ResultBean resultBean = new SyllableBean.ResultBean();
                        resultBean.setIs_header("yes");
                        resultBean.setLevel_name(list.get(i).getLevel_name());
                        data.add(resultBean);
                        data.add(list.get(i));
                    } else {
                        data.add(list.get(i));
                    }
                } else {
                    SyllableBean.ResultBean resultBean = new SyllableBean.ResultBean();
                    resultBean.setIs_header("yes");
                    resultBean.setLevel_name(list.get(0).getLevel_name());
                    data.add(resultBean);
                    data.add(list.get(i));
                }
            } else {
                if (list.get(i).getLevel_id() != list.get(i - 1).getLevel_id()) {
                    SyllableBean.ResultBean resultBean = new SyllableBean.ResultBean();
                    resultBean.setIs_header("yes");
                    resultBean.setLevel_name(list.get(i).getLevel_name());
                    data.add(resultBean);
                    data.add(list.get(i));
                } else {
                    data.add(list.get(i));
                }
            }
        }
        return data;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Three animations run together with the same 1500 ms cycle and repeat without end. The
     * logo rises 100 px and falls back, while the shadow shrinks to 70% width and 85% height in
     * step. The set is kept in a field so the network callbacks can cancel it.
     */
    private void startLoadingAnim(ImageView im_bottom_shadow, ImageView im_top_logo) {

        List<Animator> animators = new ArrayList<>();

        ObjectAnimator objectAnimator = new ObjectAnimator();
        // Each cycle moves the logo from 0 to -100 px and back over 1500 ms.
        ObjectAnimator objectAnimator1 = objectAnimator.ofFloat(im_top_logo, "translationY", 0,-100,0);
        objectAnimator1.setDuration(1500);
        objectAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(objectAnimator1);

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleX", 1,0.7f,1);
        scaleX.setDuration(1500);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(im_bottom_shadow, "scaleY", 1,0.85f,1);
        scaleY.setDuration(1500);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        animators.add(scaleY);


        animatorSet = new AnimatorSet();
        // An interpolator set on an AnimatorSet is passed to each child animation, so all three
        // move at constant speed instead of easing in and out.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animators);

        // The three animations repeat without end and stop only when cancel is called, either from
        // a network callback or from onDestroy.
        animatorSet.start();
    }


}
