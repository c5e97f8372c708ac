// Stand-in for the unserved PictureSelector 2.x picker library: the full-screen picker built in code.
package com.luck.picture.lib;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Title bar ("取消", title, "完成(n/max)") over a 4-column grid of the device's images, newest first. */
final class PictureSelectorDialog extends Dialog {
    private static final int SPAN = 4;
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;

    private final PictureSelectionModel options;
    private final OnResultCallbackListener<LocalMedia> listener;
    private final List<LocalMedia> items;
    private final List<LocalMedia> selected = new ArrayList<>();
    private final TextView confirm;
    private final Grid grid = new Grid();

    PictureSelectorDialog(PictureSelectionModel options, OnResultCallbackListener<LocalMedia> listener) {
        super(options.themeRes == 0 ? options.activity : new ContextThemeWrapper(options.activity, options.themeRes),
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.options = options;
        this.listener = listener;
        items = query(options.activity.getContentResolver());
        Context ctx = getContext();
        int pad = dp(12);

        LinearLayout bar = new LinearLayout(ctx);
        bar.setBackgroundColor(0xFF393A3E);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = label("取消", pad);
        cancel.setOnClickListener(v -> cancel());
        TextView title = label("选择图片", pad);
        title.setGravity(Gravity.CENTER);
        confirm = label("", pad);
        confirm.setOnClickListener(v -> confirm());
        confirm.setVisibility(options.single ? View.INVISIBLE : View.VISIBLE);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);

        RecyclerView recycler = new RecyclerView(ctx);
        recycler.setLayoutManager(new GridLayoutManager(ctx, SPAN));
        recycler.setItemAnimator(null);
        recycler.setAdapter(grid);
        TextView empty = label("没有图片", pad);
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        FrameLayout body = new FrameLayout(ctx);
        body.addView(recycler, MATCH, MATCH);
        body.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(bar, MATCH, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(body, new LinearLayout.LayoutParams(MATCH, 0, 1));
        setContentView(root);
        refresh();
    }

    private static List<LocalMedia> query(ContentResolver resolver) {
        List<LocalMedia> list = new ArrayList<>();
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor c = resolver.query(base, columns, null, null, MediaStore.Images.Media._ID + " DESC")) {
            if (c != null) {
                int id = c.getColumnIndexOrThrow(columns[0]), data = c.getColumnIndexOrThrow(columns[1]);
                while (c.moveToNext()) {
                    list.add(new LocalMedia(ContentUris.withAppendedId(base, c.getLong(id)).toString(), c.getString(data)));
                }
            }
        } catch (SecurityException noStoragePermission) {
            list.clear();
        }
        return list;
    }

    private TextView label(String text, int pad) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    private void refresh() {
        confirm.setText("完成(" + selected.size() + "/" + options.maxSelectNum + ")");
        grid.notifyItemRangeChanged(0, items.size());
    }

    private void pick(LocalMedia media) {
        if (options.single) {
            finish(Collections.singletonList(media));
        } else if (selected.remove(media)) {
            refresh();
        } else if (selected.size() >= options.maxSelectNum) {
            toast("你最多可以选择" + options.maxSelectNum + "张图片");
        } else {
            selected.add(media);
            refresh();
        }
    }

    private void confirm() {
        int need = Math.max(1, options.minSelectNum);
        if (selected.size() < need) {
            toast("至少选择" + need + "张图片");
        } else {
            finish(selected);
        }
    }

    /** Cancel button, back key: close and report synchronously, once. */
    @Override
    public void cancel() {
        if (isShowing()) {
            dismiss();
            listener.onCancel();
        }
    }

    private void finish(List<LocalMedia> result) {
        dismiss();
        listener.onResult(new ArrayList<>(result));
    }

    private static final class Cell extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView mark;

        Cell(FrameLayout root, ImageView image, TextView mark) {
            super(root);
            this.image = image;
            this.mark = mark;
        }
    }

    private final class Grid extends RecyclerView.Adapter<Cell> {
        @Override
        public Cell onCreateViewHolder(ViewGroup parent, int viewType) {
            Context ctx = parent.getContext();
            int side = ctx.getResources().getDisplayMetrics().widthPixels / SPAN;
            FrameLayout root = new FrameLayout(ctx);
            root.setLayoutParams(new RecyclerView.LayoutParams(MATCH, side));
            root.setPadding(1, 1, 1, 1);
            ImageView image = new ImageView(ctx);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(image, MATCH, MATCH);
            TextView mark = new TextView(ctx);
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(Color.WHITE);
            mark.setVisibility(options.single ? View.GONE : View.VISIBLE);
            root.addView(mark, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));
            Cell cell = new Cell(root, image, mark);
            root.setOnClickListener(v -> {
                int position = cell.getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    pick(items.get(position));
                }
            });
            return cell;
        }

        @Override
        public void onBindViewHolder(Cell cell, int position) {
            LocalMedia media = items.get(position);
            if (options.engine != null) {
                String url = TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
                options.engine.loadGridImage(options.activity, url, cell.image);
            }
            int order = selected.indexOf(media) + 1;
            cell.mark.setText(order > 0 ? String.valueOf(order) : "");
            cell.mark.setBackgroundColor(order > 0 ? 0xFF4CAF50 : 0x66000000);
            if (order > 0) {
                cell.image.setColorFilter(0x80000000);
            } else {
                cell.image.clearColorFilter();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
