/*
 * Draws the level-map path, where each item is a SyllableBean.ResultBean shown as a road segment.
 * A segment carries either a chapter header or a syllable marker placed along it. Road images and
 * marker offsets cycle through six entries by position. The marker background shows a won, not-yet
 * or locked state, derived from the fee, vip and light flags, and taps on the marker go to the
 * adapter's child click listener.
 */
package com.example.eastsound.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.SyllableBean;
import com.example.eastsound.bean.User;
import com.example.eastsound.util.DimendUtil;
import com.example.eastsound.widget.SizeUtil;

import java.util.List;

/**
 * 闯关地图的adapter
 */

public class RoadAdapter2 extends BaseQuickAdapter<Object, BaseViewHolder> {

    /**
     * Six road segment images are chosen by position modulo 6, so the item at position 7 reuses
     * road2.
     */
    private int[] imageArr = new int[]{R.mipmap.road1, R.mipmap.road2, R.mipmap.road3,
            R.mipmap.road4, R.mipmap.road5, R.mipmap.road6};
    /**
     * Left-margin fractions of the display width for the marker on each of the six road images,
     * indexed the same way as imageArr.
     */
    private double[] letterArr = new double[]{0.525279805, 0.459586375, 0.306301703, 0.442287105,
            0.296569343, 0.271970803};
    private Context mContext;
    private int displayWidth;
    User user;

    public RoadAdapter2(int layoutResId, @Nullable List data, Context mContext, User user) {
        super(layoutResId, data);
        this.mContext = mContext;
        this.user = user;
        this.displayWidth = DimendUtil.getDisplayWidth(mContext);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        View alpha = helper.getView(R.id.alpha);
        int postion = helper.getPosition();
        // Items are declared as Object and cast without a check, so every list entry must be a
        // SyllableBean.ResultBean.
        SyllableBean.ResultBean bean = (SyllableBean.ResultBean) item; //获取item中的数据
        // A user member type of "0" first marks the bean as vip. The bean's own member type can
        // then override that: "0" or "2" set vip to "1", and "1" sets it to "0". Any other bean
        // value keeps the earlier result.
        if (user != null && TextUtils.equals(user.getMember_type(), "0")) {
            bean.setIs_vip("1");
        }

        if (TextUtils.equals(bean.getMember_type(), "0") || TextUtils.equals(bean.getMember_type(), "2")) {
            bean.setIs_vip("1");
        } else if (TextUtils.equals(bean.getMember_type(), "1")) {
            bean.setIs_vip("0");
        }
        // Filler segments marked is_null "yes" show only the road image, with both the header and
        // the marker hidden.
        if (TextUtils.equals(bean.getIs_null(), "yes")) { //空的背景路
            helper.setVisible(R.id.rl_rt, false);
            helper.setVisible(R.id.alpha, false);
            helper.setImageResource(R.id.img_road, imageArr[helper.getPosition() % 6]);
        } else {
            helper.setVisible(R.id.rl_rt, true);
            helper.setVisible(R.id.alpha, true);
            // A chapter start shows the header instead of the marker. The lines below still set
            // text, margin and background on the marker either way.
            if (TextUtils.equals(bean.getIs_header(), "yes")) { //章节起始点
                helper.setVisible(R.id.rl_rt, true);
                helper.setVisible(R.id.alpha, false);
            } else {
                helper.setVisible(R.id.rl_rt, false);
                helper.setVisible(R.id.alpha, true);
            }
            helper.setTypeface(R.id.alpha, Typeface.createFromAsset(mContext.getAssets(), "fonts/nunito_extrabold_unhinted.ttf"));
            helper.setText(R.id.alpha, bean.getSyllable_name());
            helper.setText(R.id.tv_level, bean.getLevel_name());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alpha.getLayoutParams();
            // On a 1080-pixel-wide display at position 2, the fraction 0.306301703 gives 330.8,
            // which truncates to a left margin of 330 pixels.
            params.leftMargin = (int) (displayWidth * letterArr[helper.getPosition() % 6]);
            alpha.setLayoutParams(params);
            int dp2px = SizeUtil.dp2px(alpha.getContext(), 10);
            alpha.setPadding(0, 0, 0, dp2px);
            helper.setImageResource(R.id.img_road, imageArr[helper.getPosition() % 6]);

            // Paid levels ignore vip and position. A non-empty light value other than "1" shows
            // haizai, while "1", null or empty shows shengli.
            if (bean.getIs_fee() == 1) { //付费
                if (!TextUtils.isEmpty(bean.getIs_light()) && !bean.getIs_light().equals("1")) {
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                } else {
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                }
            } else { //非付费
                // With vip "1" or empty, position 0 always shows haizai, and later positions show
                // shengli only when light is exactly "1". Other vip values show the lock with 22dp
                // bottom padding, which the 10dp set above resets on the next bind.
                if (TextUtils.isEmpty(bean.getIs_vip()) || bean.getIs_vip().equals("1")) {
                    if (postion == 0) {
                        helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                    } else if (postion == 1) { //第二个背景灯是根据是否答题来确定的
                        if (!TextUtils.equals(bean.getIs_light(), "1")) {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                        } else {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                        }
                    } else { //其他背景灯是根据是否答题来确定的
                        if (TextUtils.equals(bean.getIs_light(), "1")) {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                        } else {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                        }
                    }

                } else {
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.lock);
                    int dp1 = SizeUtil.dp2px(alpha.getContext(), 22);
                    alpha.setPadding(0, 0, 0, dp1);
                }
            }
            // Registers the marker so taps reach the child click listener. Filler segments return
            // before this and never register it.
            helper.addOnClickListener(R.id.alpha);
        }
    }
}
