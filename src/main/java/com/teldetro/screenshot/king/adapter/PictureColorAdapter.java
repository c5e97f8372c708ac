/*
 * Lists colour swatches and marks one as chosen. Each row's view is filled with its colour, and
 * the row at selectedPosition is drawn at full size.
 */
package com.teldetro.screenshot.king.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;

import java.util.List;

/**
 * 颜色选择；选中的一项放大显示
 */
public class PictureColorAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private int selectedPosition = 0;

    public PictureColorAdapter(List<Integer> colors) {
        super(R.layout.item_picture_color, colors);
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Only the old and new rows are redrawn, so only they change size.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer color) {
        holder.setBackgroundColor(R.id.v_color, color);
        // Rows that are not chosen are scaled to 0.7, so a swatch 100 px wide draws 70 px wide.
        float scale = holder.getLayoutPosition() == selectedPosition ? 1f : 0.7f;
        holder.getView(R.id.v_color).setScaleX(scale);
        holder.getView(R.id.v_color).setScaleY(scale);
    }
}
