/*
 * Supplies the banner's images with Glide, centre-cropped. A BannerBean item is reduced to its
 * image URL and any other item is used as it is.
 */
package com.example.eastsound.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.eastsound.bean.UserHomeBean;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the home banner's pictures (UserHomeBean.BannerBean items, or plain URLs) with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Object url = path instanceof UserHomeBean.BannerBean ? ((UserHomeBean.BannerBean) path).getImg_url() : path;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The value is stringified before loading, and a null value is passed to Glide as null.
        Glide.with(context.getApplicationContext()).load(url == null ? null : String.valueOf(url)).into(imageView);
    }
}
