/*
 * Lays out a winding road of syllable nodes. Each list item is cast to ClassifyBean.ResultBean and
 * drawn over one of six road images chosen by position%6, with its syllable label shifted right by
 * a matching fraction of the display width. Before drawing, the item's own is_vip flag is
 * rewritten from the user's and the item's member types, and that flag, together with is_fee,
 * is_light and position, picks the label's background. Placeholder items show only the road image;
 * other items register a click on the label, reported through the base adapter's child-click
 * callback.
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
import com.example.eastsound.bean.ClassifyBean;
import com.example.eastsound.bean.User;
import com.example.eastsound.util.DimendUtil;
import com.example.eastsound.widget.SizeUtil;

import java.util.List;

public class VocabularyRoadAdapter2 extends BaseQuickAdapter<Object, BaseViewHolder> {
    private Context mContext;
    private int displayWidth;

    /**
     * Left-margin fractions of the display width, one per road image in imageArr order. Both
     * arrays need the same length of six because both are indexed with position%6. For example, on
     * a 1080-wide display, position 7 uses index 1, a margin of about 496.
     */
    private double[] letterArr = new double[]{0.525279805,0.459586375,0.306301703,0.442287105,0.296569343,0.271970803};

    private int[] imageArr = new int[]{R.mipmap.road1,R.mipmap.road2,R.mipmap.road3,R.mipmap.road4,R.mipmap.road5,R.mipmap.road6};

    User user;


    public VocabularyRoadAdapter2(int layoutResId, @Nullable List data, Context context, User user) {
        super(layoutResId, data);
        mContext = context;
        this.user = user;
        displayWidth = DimendUtil.getDisplayWidth(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        View view = helper.getView(R.id.alpha);
        int position = helper.getPosition();
        // Any item that is not a ClassifyBean.ResultBean throws ClassCastException here.
        ClassifyBean.ResultBean resultBean = (ClassifyBean.ResultBean) item;

        if (user != null && TextUtils.equals(user.getMember_type(), "0")) {
            resultBean.setIs_vip("1");
        }
        // Runs after the user check, so the item's member type wins: a user of type "0" with an
        // item of type "1" ends with is_vip "0". Other item types keep whatever the earlier step
        // left. The bean is changed in place, so the new value stays in the list.
        if (TextUtils.equals(resultBean.getMember_type(), "0") || TextUtils.equals(resultBean.getMember_type(), "2")) {
            resultBean.setIs_vip("1");
        } else if (TextUtils.equals(resultBean.getMember_type(), "1")) {
            resultBean.setIs_vip("0");
        }

        if (TextUtils.equals(resultBean.getIs_null(), "yes")) {
            helper.setVisible(R.id.rl_rt, false);
            helper.setVisible(R.id.alpha, false);
            helper.setImageResource(R.id.img_road,imageArr[position%6]);
        } else {
            helper.setVisible(R.id.rl_rt, true);//背景方块
            helper.setVisible(R.id.alpha, true);//音节
            // Header items show the background block and hide the label, overriding the two
            // visibility calls just above.
            if (TextUtils.equals(resultBean.getIs_header(), "yes")) {
                helper.setVisible(R.id.rl_rt, true);
                helper.setVisible(R.id.alpha, false);
            } else {
                helper.setVisible(R.id.rl_rt, false);
                helper.setVisible(R.id.alpha, true);
            }
            if (resultBean.getSyllable_name() != null && resultBean.getSyllable_name().length() == 4) {
                helper.getView(R.id.alpha).setPadding(SizeUtil.dp2px(mContext, 20), SizeUtil.dp2px(mContext, 3), SizeUtil.dp2px(mContext, 20), 0);
            }else{
                helper.getView(R.id.alpha).setPadding(0, 0, 0, 0);
            }

            helper.setTypeface(R.id.alpha, Typeface.createFromAsset(mContext.getAssets(), "fonts/happy_font.ttf"));
            helper.setText(R.id.alpha, resultBean.getSyllable_name());
            helper.setText(R.id.tv_level, resultBean.getLevel_name());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin = (int) (displayWidth * letterArr[position%6]);
            view.setLayoutParams(params);
            helper.setImageResource(R.id.img_road,imageArr[position%6]);


            if (resultBean.getIs_fee() == 1) {//单收费
                if (!TextUtils.equals(resultBean.getIs_light(), "1")) {
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                } else {
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                }
            } else {
                // Locked labels get an extra 10dp of bottom padding, replacing the padding set
                // earlier.
                if (!TextUtils.equals(resultBean.getIs_vip(), "1")) {//是否VIP
                    helper.setBackgroundRes(R.id.alpha, R.mipmap.lock);

                    if (resultBean.getSyllable_name() != null && resultBean.getSyllable_name().length() == 4) {
                        helper.getView(R.id.alpha).setPadding(SizeUtil.dp2px(mContext, 20), SizeUtil.dp2px(mContext, 3), SizeUtil.dp2px(mContext, 20), SizeUtil.dp2px(mContext, 10));
                    }else{
                        helper.getView(R.id.alpha).setPadding(0, 0, 0, SizeUtil.dp2px(mContext, 10));
                    }
                } else {
                    // Position 0 always shows haizai whatever is_light says; every later position
                    // shows shengli only when is_light is "1".
                    if (position == 0) {
                        helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                    } else if (position == 1) {
                        if (!TextUtils.equals(resultBean.getIs_light(), "1")) {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                        } else {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                        }
                    } else {
                        if (TextUtils.equals(resultBean.getIs_light(), "1")) {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.shengli);
                        } else {
                            helper.setBackgroundRes(R.id.alpha, R.mipmap.haizai);
                        }
                    }
                }
            }
            helper.addOnClickListener(R.id.alpha);
        }
    }




}
