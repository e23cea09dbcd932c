/*
 * Shows a background image with one icon per point laid over it and forwards a tap on an icon to
 * PointClickListener with the matching point. setImgBg sizes the image and overlay to the given
 * pixels, loads the image and builds the icons. noticePoints rebuilds them after the points
 * change, and setPoints must come first because the list is iterated.
 */
package com.example.eastsound.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.example.eastsound.R;
import com.example.eastsound.bean.PointSimple;

import java.util.List;

public class ImageLayout extends FrameLayout implements View.OnClickListener {

    Context mContext;
    FrameLayout layouPoints;
    ImageView imgBg;
    List<PointSimple> points;
    private int currentWidth;
    private int currentHeight;
    private PointClickListener pointClickListener;

    public ImageLayout(Context context) {
        this(context, null);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        View view = inflate(mContext, R.layout.layout_imgview_point, this);
        imgBg = (ImageView) view.findViewById(R.id.imgBg);
        layouPoints = (FrameLayout) view.findViewById(R.id.layouPoints);
    }

    public void setImgBg(int imgWidth, int imgHeight, String path) {
        this.currentWidth = imgWidth;
        this.currentHeight = imgHeight;
        //先设置图片的大小
        ViewGroup.LayoutParams params = imgBg.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        imgBg.setLayoutParams(params);
        //再设置点的容器
        ViewGroup.LayoutParams pointsParams = layouPoints.getLayoutParams();
        pointsParams.width = imgWidth;
        pointsParams.height = imgHeight;
        layouPoints.setLayoutParams(pointsParams);
        Glide.with(mContext).load(path)
                .asBitmap().into(imgBg);
        addPoints();
    }

    public void setPoints(List<PointSimple> points) {
        this.points = points;
    }

    public void noticePoints() {
        addPoints();
    }

    private void addPoints() {
        int imgWidth = currentWidth;
        int imgHeight = currentHeight;
        // Clearing first lets noticePoints be called repeatedly without stacking icons.
        layouPoints.removeAllViews();
        for (int i = 0; i < points.size(); i++) {
            double widthScale = points.get(i).getWidthScale();
            double heightScale = points.get(i).getHeightScale();
            RelativeLayout viewContent = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_img_point, this, false);
            ImageView im_point = (ImageView) viewContent.findViewById(R.id.im_point);
            im_point.setTag(i);
            // The read icon is chosen only when getIsLearned is exactly "1". Null, empty or any
            // other value shows the unread icon.
            if (!TextUtils.isEmpty(points.get(i).getIsLearned()) && points.get(i).getIsLearned().equals("1")) {//1为已经学过
                im_point.setImageResource(R.mipmap.icon_read_word);
            } else {
                im_point.setImageResource(R.mipmap.icon_unread_word);
            }
            points.get(i).setIm_point(im_point);
            // A hidden point still gets its view and its tag, so the index numbering stays aligned
            // with the list.
            if (points.get(i).isGone()) {
                im_point.setVisibility(GONE);
            } else {
                im_point.setVisibility(VISIBLE);
            }
            FrameLayout.LayoutParams params = (LayoutParams) viewContent.getLayoutParams();
            // Positions are fractions of the current size. For example, heightScale 0.5 on a 400
            // px image gives a topMargin of 200.
            params.leftMargin = ((int) (imgWidth * widthScale));
            params.topMargin = ((int) (imgHeight * heightScale));
            im_point.setOnClickListener(this);
            layouPoints.addView(viewContent, params);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the point's index from the last rebuild. If the list changed without
        // noticePoints being called, it can point at a different entry.
        int index = (int) v.getTag();
        if (pointClickListener != null) {
            pointClickListener.pointClick(points.get(index));
        }
    }

    public void setPointClickListener(PointClickListener pointClickListener) {
        this.pointClickListener = pointClickListener;
    }

    public interface PointClickListener {
        void pointClick(PointSimple point);
    }
}
