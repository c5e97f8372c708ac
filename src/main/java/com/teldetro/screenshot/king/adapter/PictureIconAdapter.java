/*
 * Shows one sticker thumbnail per drawable resource id in the list, with no selection state.
 */
package com.teldetro.screenshot.king.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;

import java.util.List;

/**
 * 贴纸缩略图
 */
public class PictureIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PictureIconAdapter(List<Integer> icons) {
        super(R.layout.item_picture_icon, icons);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer icon) {
        holder.setImageResource(R.id.iv_icon, icon);
    }
}
