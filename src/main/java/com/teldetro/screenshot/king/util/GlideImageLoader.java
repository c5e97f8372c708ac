package com.teldetro.screenshot.king.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.b;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Shared image loader. Only one instance is created, on the first getInstance call.
 */
public class GlideImageLoader implements com.luck.picture.lib.d1.a {

    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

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
    public void a(Context context, String url, ImageView imageView) {
        b.s(context)
                .s(url)
                .p0(imageView);
    }

    @Override
    public void b(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final com.luck.picture.lib.h1.e_2 callback) {
        com.bumptech.glide.i_2<Bitmap> requestBuilder = b.s(context)
                .l();
        requestBuilder
                .s0(url);
        requestBuilder
                .m0(new com.bumptech.glide.q.j.e_2<Bitmap>(imageView) {
                    @Override
                    public void d(Drawable errorDrawable) {
                        super.d(errorDrawable);
                        // callback.b() is reached from both d() and q(), while callback.a() is
                        // reached only from f(). Each one is skipped when callback is null.
                        if (callback != null) {
                            callback.b();
                        }
                    }

                    @Override
                    public void f(Drawable placeholder) {
                        super.f(placeholder);
                        if (callback != null) {
                            callback.a();
                        }
                    }

                    @Override
                    protected void q(Bitmap resource) {
                        // callback.b() runs before either view changes, so anything it does sees
                        // the old visibility.
                        if (callback != null) {
                            callback.b();
                        }
                        if (resource != null) {
                            // Only r() on the bitmap's width and height decides the layout.
                            // Exactly one of the two views ends up visible.
                            boolean eqLongImage = com.luck.picture.lib.o1.h_2.r(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.D0(com.luck.picture.lib.widget.longimage.e_2.b(resource),
                                        new com.luck.picture.lib.widget.longimage.f_2(0, new PointF(0, 0), 0));
                            } else {
                                // Placed without any resize here, so the bitmap's size comes from
                                // the request alone.
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void c(Context context, String url, ImageView imageView) {
        com.bumptech.glide.i_2<com.bumptech.glide.load.p.h.c> requestBuilder = b.s(context)
                .n();
        requestBuilder
                .s0(url);
        requestBuilder
                .p0(imageView);
    }

    @Override
    public void d(Context context, String url, ImageView imageView) {
        // Thumbnail load: a 200x200 request, c() applied, and the placeholder drawable shown until
        // the load finishes.
        b.s(context)
                .s(url)
                .P(200, 200)
                .c()
                .a(new com.bumptech.glide.q.f_2().Q(com.teldetro.screenshot.king.R.drawable.picture_image_placeholder))
                .p0(imageView);
    }

    @Override
    public void e(final Context context, String url, final ImageView imageView) {
        com.bumptech.glide.i_2<Bitmap> requestBuilder = b.s(context)
                .l();
        requestBuilder
                .s0(url);
        requestBuilder
                .P(180, 180)
                .c()
                .X(0.5f)
                .a(new com.bumptech.glide.q.f_2().Q(com.teldetro.screenshot.king.R.drawable.picture_image_placeholder))
                .m0(new com.bumptech.glide.q.j.b(imageView) {
                    @Override
                    protected void q(Bitmap resource) {
                        androidx.core.graphics.drawable.c circularBitmapDrawable =
                                androidx.core.graphics.drawable.d_2.a(context.getResources(), resource);
                        circularBitmapDrawable.e(8f);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }


}
