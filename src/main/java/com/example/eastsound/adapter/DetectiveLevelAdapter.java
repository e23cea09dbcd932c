/*
 * Lays out detective level tiles with even horizontal spacing and shows each level's stars, lock
 * state, title and type icon. The host must call setWindowWidth before rows bind. The first bind
 * measures a tile and derives a left margin from that width, and later binds reuse the cached
 * margin. Star count, lock flag and train type are each mapped to images by fixed codes.
 */
package com.example.eastsound.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.eastsound.R;
import com.example.eastsound.bean.DetectiveLevelBean;

import java.util.List;

public class DetectiveLevelAdapter extends BaseQuickAdapter<DetectiveLevelBean, BaseViewHolder> {

    /**
     * Width available for a row of tiles, in pixels; it stays 0 until setWindowWidth is called.
     */
    private int windowWidth = 0;
    /**
     * Cached left margin for each tile; a value of 0 or less means it has not been computed yet.
     */
    private int marginleft = 0;

    public DetectiveLevelAdapter(List<DetectiveLevelBean> data) {
        super(R.layout.item_detective_level, data);
    }

    public void setWindowWidth(int windowWidth){
        this.windowWidth = windowWidth;
    }


    @Override
    protected void convert(BaseViewHolder helper, DetectiveLevelBean item) {
        if (item == null){
            return;
        }

        LinearLayout ll_contaner = helper.getView(R.id.ll_contaner);
        RelativeLayout rl_all = helper.getView(R.id.rl_all);

        // Computed once while the result is positive. If windowWidth is still 0, or five tiles
        // fill or overflow it, the result is 0 or negative and the measurement repeats on the next
        // bind.
        if (marginleft <= 0){
            // UNSPECIFIED specs let the container report its natural width without limits from the
            // parent; that width is the tile width used below.
            ll_contaner.measure(View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED));
            // Five tiles share the width with six equal gaps, and each tile takes one gap as its
            // left margin; e.g. windowWidth 1080 and itemWidth 180 give (1080 - 900) / 6 = 30.
            int itemWidth = ll_contaner.getMeasuredWidth();
            //间隔距离
            marginleft = (windowWidth - itemWidth * 5)/(5 + 1);
        }


        // The cast requires rl_all to sit inside a LinearLayout.
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams)rl_all.getLayoutParams();
        mParams.leftMargin = marginleft;
        rl_all.setLayoutParams(mParams);

        ImageView im_star1 = helper.getView(R.id.im_star1);
        ImageView im_star2 = helper.getView(R.id.im_star2);
        ImageView im_star3 = helper.getView(R.id.im_star3);

        ImageView im_level_bottom_light = helper.getView(R.id.im_level_bottom_light);
        ImageView im_select_light = helper.getView(R.id.im_select_light);
        ImageView im_center = helper.getView(R.id.im_center);
        TextView tv_title = helper.getView(R.id.tv_title);
        View view_unlock = helper.getView(R.id.view_unlock);
        ImageView im_lock = helper.getView(R.id.im_lock);

        //设置星星
        if (item.getTrainCount() == 0){
            // Train counts 0 to 3 light that many stars from the left; any other count leaves the
            // stars as they were.
            im_star1.setBackgroundResource(R.mipmap.icon_star_not_light);
            im_star2.setBackgroundResource(R.mipmap.icon_star_not_light);
            im_star3.setBackgroundResource(R.mipmap.icon_star_not_light);
        }else if (item.getTrainCount() == 1){
            im_star1.setBackgroundResource(R.mipmap.icon_star_light);
            im_star2.setBackgroundResource(R.mipmap.icon_star_not_light);
            im_star3.setBackgroundResource(R.mipmap.icon_star_not_light);
        }else if (item.getTrainCount() == 2){
            im_star1.setBackgroundResource(R.mipmap.icon_star_light);
            im_star2.setBackgroundResource(R.mipmap.icon_star_light);
            im_star3.setBackgroundResource(R.mipmap.icon_star_not_light);
        }else if (item.getTrainCount() == 3){
            im_star1.setBackgroundResource(R.mipmap.icon_star_light);
            im_star2.setBackgroundResource(R.mipmap.icon_star_light);
            im_star3.setBackgroundResource(R.mipmap.icon_star_light);
        }

        //设置关卡状态
        if (!TextUtils.isEmpty(item.getIsLock()) && item.getIsLock().equals("0")){
            //未解锁
            view_unlock.setVisibility(View.VISIBLE);
            // Only the exact value 0 locks the level; a null, empty or other value falls to the
            // unlocked branch below.
            im_lock.setVisibility(View.VISIBLE);
            im_select_light.setVisibility(View.GONE);
            im_level_bottom_light.setBackgroundResource(R.mipmap.icon_detective_level_bottom_normal);
        }else {
            //解锁
            view_unlock.setVisibility(View.GONE);
            im_lock.setVisibility(View.GONE);
            im_select_light.setVisibility(View.VISIBLE);
            im_level_bottom_light.setBackgroundResource(R.mipmap.icon_detective_level_bottom_light);
        }
        tv_title.setText(item.getTitle());

        // Train types 0 to 4 each pick a center icon; other values keep the previous image on a
        // recycled tile.
        if (item.getTrainType().equals("0")){
            //逻辑推理
            im_center.setBackgroundResource(R.mipmap.icon_detective);
        }else if (item.getTrainType().equals("1")){
            //找错误
            im_center.setBackgroundResource(R.mipmap.icon_find_error);
        }else if (item.getTrainType().equals("2")){
            //小报告
            im_center.setBackgroundResource(R.mipmap.icon_little_report);
        }else if (item.getTrainType().equals("3")){
            //猜猜我是谁
            im_center.setBackgroundResource(R.mipmap.icon_new_find);
        }else if (item.getTrainType().equals("4")){
            //排序
            im_center.setBackgroundResource(R.mipmap.icon_draw_draw);
        }


    }
}
