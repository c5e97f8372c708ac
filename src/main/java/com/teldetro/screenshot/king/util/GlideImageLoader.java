/*
 * Adapts Glide to the picture library's ImageEngine interface as a lazily created singleton. Each
 * method starts a Glide request bound to the given context and sends the result into a view or a
 * custom target. The five-argument loadImage decodes a bitmap, reports loading state through an
 * optional callback, and uses the bitmap's shape to choose between the plain ImageView and the
 * subsampling long-image view. The four-argument overload reuses it with no callback. The grid and
 * folder methods load small center-cropped thumbnails with a placeholder, and the folder one also
 * rounds the corners.
 */
package com.teldetro.screenshot.king.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageLoader implements ImageEngine {

    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, inside the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }

        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Plain load with Glide's default options and no placeholder or size override.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // asBitmap() makes the target receive a decoded Bitmap, whose width and height
        // setResource() uses to choose the view.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder
                .load(url);
        requestBuilder
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // callback.onHideLoading() is reached from both onLoadFailed() and
                        // setResource(), while callback.onShowLoading() is reached only from
                        // onLoadStarted(). Each one is skipped when callback is null.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // callback.onHideLoading() runs before either view changes, so anything it
                        // does sees the old visibility.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // A null resource leaves both views' visibility as it was, after the
                        // loading callback has already been told to hide.
                        if (resource != null) {
                            // Only isLongImg() on the bitmap's width and height decides the layout.
                            // Exactly one of the two views ends up visible.
                            boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            // Long images go to the subsampling view with zoom and quick-scale
                            // enabled, a 100 ms double-tap zoom, center-crop as the minimum scale
                            // type, and a starting state of scale 0, center (0,0) and orientation
                            // 0.
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.setImage(ImageSource.cachedBitmap(resource),
                                        new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // Regular images are set directly on the ImageView, replacing the
                                // default target behaviour.
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Delegates with a null callback, which every callback use in the target checks for, so no
        // loading notifications are sent.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // asGif() requests a GifDrawable, so the ImageView receives an animatable drawable rather
        // than a still bitmap.
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif();
        requestBuilder
                .load(url);
        requestBuilder
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Thumbnail load: a 200x200 request, centerCrop() applied, and the placeholder drawable
        // shown until the load finishes.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .apply(new RequestOptions().placeholder(com.teldetro.screenshot.king.R.drawable.picture_image_placeholder))
                .into(imageView);
    }

    @Override
    public void loadFolderImage(final Context context, String url, final ImageView imageView) {
        // Folder cover: the 180x180 override is scaled by sizeMultiplier(0.5f), so roughly 90x90
        // pixels are decoded and center-cropped, with the placeholder shown while loading.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                .asBitmap();
        requestBuilder
                .load(url);
        requestBuilder
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .apply(new RequestOptions().placeholder(com.teldetro.screenshot.king.R.drawable.picture_image_placeholder))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overrides the default bitmap setting: the bitmap is wrapped in a
                        // RoundedBitmapDrawable with an 8 pixel corner radius before it goes on
                        // the view.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


}
