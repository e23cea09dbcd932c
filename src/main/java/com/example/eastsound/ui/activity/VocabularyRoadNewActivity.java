/*
 * Shows a paged vocabulary "road" list and lets the user open a training screen from it. initView
 * wires the back and rule buttons, starts a looping loading animation, reads the stored user,
 * builds the adapter over arr and fetches the first page. getList asks for ten items at page
 * mCurrentPage. On success it stops the animation, passes the items through handleRoadData, which
 * inserts a header row wherever the level changes, and appends the rows to arr. The adapter's
 * load-more callback calls getList again, and mCurrentPage only advances after a successful
 * response. Taps on an item's alpha child open training or a VIP dialog, depending on the item's
 * fee and VIP flags.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.eastsound.R;
import com.example.eastsound.adapter.CustomLoadMoreView;
import com.example.eastsound.adapter.VocabularyRoadAdapter2;
import com.example.eastsound.api.ApiEngine;
import com.example.eastsound.api.BaseObserver;
import com.example.eastsound.base.BaseActivity;
import com.example.eastsound.bean.ClassifyBean;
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

public class VocabularyRoadNewActivity extends BaseActivity  {
    RecyclerView mRecycle;

    private LinearLayoutManager mLayoutManager;
    private View include_page_loading;
    BaseQuickAdapter roadAdapter;
    /**
     * Rows the adapter draws: real items, header rows from handleRoadData and, on a short first
     * page, blank filler rows. handleRoadData reads its last element to decide whether a new page
     * starts with a header.
     */
    List<ClassifyBean.ResultBean> arr;
    Toolbar mToolBar;
    AlertDialog dialog;
    ImageView im_back;
    LinearLayout ll_rule;
    /**
     * Loading animation built in startLoadingAnim. The first response cancels it and sets it to
     * null, so later responses and onDestroy skip it.
     */
    AnimatorSet animatorSet;
    User user;
    /**
     * Page number sent as "start". It is set to 1 before the first request and rises by one after
     * each successful response, so a failed request leaves it unchanged.
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView();
        setContentView(R.layout.activity_test_recycle);

        initView();

    }

    private void cancelView() {
        Window window = getWindow();
        // 全屏显示，隐藏状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public void initView() {
        im_back = findViewById(R.id.ic_back);
        im_back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_rule = findViewById(R.id.ll_rule);
        ll_rule.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showRule(VocabularyRoadNewActivity.this);
            }
        });
        include_page_loading = findViewById(R.id.include_page_loading);

        ImageView im_bottom_shadow = findViewById(R.id.im_bottom_shadow);
        ImageView im_top_logo = findViewById(R.id.im_top_logo);
        // The overlay and animation run until getList's first success or error hides them.
        include_page_loading.setVisibility(View.VISIBLE);
        startLoadingAnim(im_bottom_shadow,im_top_logo);

        mRecycle = findViewById(R.id.recycle);
        mLayoutManager = new LinearLayoutManager(this);
        mRecycle.setLayoutManager(mLayoutManager);


        // With reverse layout on, item 0 of arr is drawn at the bottom, so the road fills from the
        // bottom upwards.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) mRecycle.getLayoutManager();
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(true);


        arr = new ArrayList<>();

        // The user is rebuilt from the JSON string kept in shared preferences, and stays null when
        // that string is missing or empty. It is handed to the adapter.
        String user_info = SharedPreferencesUtil.getInstance().getString("user");
        if(!TextUtils.isEmpty(user_info)){
            user = JSON.parseObject(user_info, new TypeReference<User>(){});
        }else{
            user = null;
        }


        roadAdapter = new VocabularyRoadAdapter2(  R.layout.item_road_vo, arr, this,user);
        roadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only taps on the child view with id alpha lead anywhere.
                if (view.getId() == R.id.alpha) {
                        ClassifyBean.ResultBean item = arr.get(position);

                        // Position 0 does nothing: on a non-empty first page that row is the first
                        // level's header. Every other position checks the tapped row. is_fee 1
                        // opens training with its id and level_id. Otherwise is_vip "1" also opens
                        // training, and any other value shows the VIP dialog.
                        switch (position){
                            case 0:
                                break;
                            case 1:
                                if (item.getIs_fee() == 1) {
                                    Intent intent = new Intent(VocabularyRoadNewActivity.this, VocabularyTrainActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("level_id", item.getLevel_id());
                                    startActivity(intent);

                                } else {
                                    if (!TextUtils.equals(item.getIs_vip(), "1")) {
                                        showVip(VocabularyRoadNewActivity.this);
                                    } else {
                                        Intent intent = new Intent(VocabularyRoadNewActivity.this, VocabularyTrainActivity.class);
                                        intent.putExtra("id", item.getId());
                                        intent.putExtra("level_id", item.getLevel_id());
                                        startActivity(intent);
                                    }

                                }
                                break;
                            default:
                                ClassifyBean.ResultBean items = arr.get(position-1);

                                if (item.getIs_fee() == 1) {
                                    Intent intent = new Intent(VocabularyRoadNewActivity.this, VocabularyTrainActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("level_id", item.getLevel_id());
                                    startActivity(intent);

                                } else {
                                    if (!TextUtils.equals(item.getIs_vip(), "1")) {
                                        showVip(VocabularyRoadNewActivity.this);
                                    } else {
                                        Intent intent = new Intent(VocabularyRoadNewActivity.this, VocabularyTrainActivity.class);
                                        intent.putExtra("id", item.getId());
                                        intent.putExtra("level_id", item.getLevel_id());
                                        startActivity(intent);
                                    }

                                }
                                break;


                        }
                }
            }
        });


        roadAdapter.setEnableLoadMore(true);
        roadAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing mRecycle ties load-more to scrolling this list. Each trigger requests
        // mCurrentPage, which the last success has already moved on.
        roadAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                 getList();

            }
        }, mRecycle);

        mRecycle.setAdapter(roadAdapter);

        // The page is reset before the first request so it always starts from page 1.
        mCurrentPage = 1;
        getList();

    }
    public void getList() {
        Map<String, String> map = new HashMap<>();
        // "start" carries the page number, not a row offset. The limit of 10 matches the full-page
        // check in onSuccess.
        map.put("start", String.valueOf(mCurrentPage));
        map.put("limit", "10");

        // The request runs on an IO thread and the result is delivered on the main thread, so the
        // callbacks can touch views and arr directly.
        ApiEngine.getInstance().getClassifyData(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ClassifyBean>(this, false) {
                    @Override
                    public void onSuccess(ClassifyBean classifyBean) {
                       include_page_loading.setVisibility(View.GONE);
                        if(animatorSet != null){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        List<ClassifyBean.ResultBean> lists = classifyBean.getResult();
                        // handleRoadData runs before arr is cleared or extended, because it
                        // compares the page's first item with arr's current last row.
                        List<ClassifyBean.ResultBean>  result = handleRoadData(lists);

                        if (1 == mCurrentPage) {//第一页的时候
                            arr.clear();

                            // Example: 3 items of one level give 4 rows (one header and three
                            // items), so 6 filler rows with is_null "yes" are added, making 10.
                            // result is never shorter than lists, so padding only happens when
                            // fewer than ten items arrived. That also switches load-more off
                            // below, so no later page is appended after the fillers.
                            if(result.size() <= 7){
                                int padding = 10 - result.size();
                                for(int i = 0; i<padding; i++){
                                    ClassifyBean.ResultBean item = new ClassifyBean.ResultBean();
                                    item.setIs_header("");
                                    item.setLevel_name("");
                                    item.setIs_null("yes");
                                    result.add(item);
                                }
                            }
                            arr.addAll(result);

                        } else {
                            arr.addAll(result);
                            // On later pages the footer is released so the next load-more can
                            // fire.
                            roadAdapter.loadMoreComplete();
                        }
                        // The check uses the raw item count, not the rows with headers added.
                        // Exactly ten items means more pages may follow, and anything fewer ends
                        // paging.
                        if (lists.size() == 10) {
                            roadAdapter.setEnableLoadMore(true);
                        } else {
                            roadAdapter.setEnableLoadMore(false);
                        }
                        mCurrentPage++;
                        // A full refresh is needed because header and filler rows can be inserted
                        // anywhere in the new block.
                        roadAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(String msg, String code) {
                        include_page_loading.setVisibility(View.GONE);
                        // A failed later page frees the footer, so the same page is asked for again.
                        roadAdapter.loadMoreComplete();
                        if(animatorSet != null){
                            animatorSet.cancel();
                            animatorSet = null;
                        }
                        // Only the "-105" code gets the network dialog.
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
     * Any open rule dialog is dismissed and a new one built, so only one shows at a time. The
     * window is adjusted after show(): transparent background, centered, and a width from
     * DimendUtil.dip2px with 255.
     */
    public void showRule(Context mContext) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = new AlertDialog.Builder(mContext).create();
        View view = View.inflate(mContext, R.layout.dialog_rule_voc, null);
        dialog.setView(view);
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DimendUtil.dip2px(this, 255);
        dialog.getWindow().setAttributes(params);

        TextView tx_confirm = view.findViewById(R.id.tx_confirm);
        tx_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming opens the VIP info screen. Cancelling opens WebViewActivity with a fixed page
     * address as "linkurl" and also closes this screen.
     */
    public void showVip(Context mContext) {
        DialogUtils.showVipLimitDialog(mContext, new DialogUtils.ActionDialogCallback() {
            @Override
            public void onConfirmClick() {
                Intent intent;
                intent = new Intent(VocabularyRoadNewActivity.this, VipInfoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancelClick() {
                Intent intent;
                intent = new Intent(VocabularyRoadNewActivity.this, WebViewActivity.class);
                intent.putExtra("linkurl", "https://m.speech.example/#/screening"
                        + "?utm_source=huiyuan&utm_medium=app&utm_campaign=promotion&utm_term=speech&utm_content=app");
                startActivity(intent);
                finish();
            }
        });
    }


    /**
     *  列表数据按等级插入分组标题
     * **/
    public List<ClassifyBean.ResultBean> handleRoadData(List<ClassifyBean.ResultBean> list ){

        // The result is a new list. Header rows have is_header "yes" and level_name set, and
        // nothing else.
        List<ClassifyBean.ResultBean> mlists = new ArrayList<>();

        for(int i = 0; i < list.size(); i++){
            if(i == 0){ // 第一项的时候有两种情况，1：整个列表都为初始数据 2:继续加载，需判断与上一页末项的等级是否相同

                // Example for a later page: if arr ends with a level 2 row and the page starts
                // with level 2, no header is added. If it starts with level 3, a level 3 header
                // goes first.
                if(arr.size() > 0 ){
                    if(list.get(i).getLevel_id() == arr.get(arr.size()-1).getLevel_id()){
                        mlists.add(list.get(i));
                    }else{
                        ClassifyBean.ResultBean item = new ClassifyBean.ResultBean();
                        item.setIs_header("yes");
                        item.setLevel_name(list.get(i).getLevel_name());
                        mlists.add(item);
                        mlists.add(list.get(i));
                    }


                }else{
                    ClassifyBean.ResultBean item = new ClassifyBean.ResultBean();
                    item.setIs_header("yes");
                    item.setLevel_name(list.get(0).getLevel_name());
                    mlists.add(item);
                    mlists.add(list.get(i));

                }


            }else{

                // Example with arr empty and levels [1, 1, 2]: header(1), 1, 1, header(2), 2,
                // giving 5 rows.
                if(list.get(i).getLevel_id() != list.get(i-1).getLevel_id()){

                    ClassifyBean.ResultBean item = new ClassifyBean.ResultBean();
                    item.setIs_header("yes");
                    item.setLevel_name(list.get(i).getLevel_name());
                    mlists.add(item);
                    mlists.add(list.get(i));

                }else{

                    mlists.add(list.get(i));
                }


            }

        }

        return mlists;


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers leaving before any response arrives, while the infinite animation is still
        // running.
        if(animatorSet != null){
            animatorSet.cancel();
        }


    }

    /**
     * Three 1500 ms animations repeat forever and play together. The top logo moves up 100 px and
     * back, while the bottom shadow shrinks to 0.7 of its width and 0.85 of its height and
     * returns. ofFloat is static and returns a new animator each call, so the list holds three
     * separate animators even though one variable is reused. The linear interpolator set on the
     * AnimatorSet applies to all of them.
     */
    private void startLoadingAnim(ImageView iv_bottom,ImageView iv_top){
        List<Animator> animList = new ArrayList<>();
        ObjectAnimator anim1 = new ObjectAnimator();
        anim1 = anim1.ofFloat(iv_top, "translationY", 0, -100, 0);
        anim1.setDuration(1500);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        animList.add(anim1);
        anim1 = anim1.ofFloat(iv_bottom, "scaleX", 1, 0.7f, 1);
        anim1.setDuration(1500);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        animList.add(anim1);
        anim1 = anim1.ofFloat(iv_bottom, "scaleY", 1, 0.85f, 1);
        anim1.setDuration(1500);
        anim1.setRepeatCount(ValueAnimator.INFINITE);
        animList.add(anim1);
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animList);
        animatorSet.start();
    }

}
