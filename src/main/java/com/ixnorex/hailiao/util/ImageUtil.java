/*
 * Loads a URL into an ImageView through Glide, either as a plain image with an optional
 * placeholder or as a round avatar through CircleTransform. Both requests start from the view's
 * own context.
 */
package com.ixnorex.hailiao.util;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.main.CircleTransform;

/**
 * 网络图片加载（Glide）
 */
public class ImageUtil {

    /**
     * 加载图片
     */
    public static void loadImg(ImageView imageView, String url) {
        // -1 passes on the meaning of no placeholder.
        loadImg(imageView, -1, url);
    }

    /**
     * 加载图片，placeholder 为加载中显示的图片，-1 表示没有
     */
    public static void loadImg(ImageView imageView, int placeholder, String url) {
        DrawableRequestBuilder<String> request = Glide.with(imageView.getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .crossFade();
        // -1 is skipped so that no placeholder resource is set.
        if (placeholder != -1) {
            request = request.placeholder(placeholder);
        }
        request.into(imageView);
    }

    /**
     * 加载圆形头像
     */
    public static void loadCircleImg(ImageView imageView, String url) {
        // Uses Glide's default disk caching and no cross-fade, unlike loadImg, and always shows
        // head_portrait while loading.
        Glide.with(imageView.getContext())
                .load(url)
                .transform(new CircleTransform(imageView.getContext()))
                .placeholder(R.drawable.head_portrait)
                .into(imageView);
    }
}
