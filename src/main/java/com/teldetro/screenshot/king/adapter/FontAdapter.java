/*
 * Lists font choices and marks one as checked. Each row draws its label in the font it names: an
 * empty entry uses the default typeface, and any other entry is loaded from assets by that name.
 * checkedPosition picks the row drawn selected.
 */
package com.teldetro.screenshot.king.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;

import java.util.List;

/**
 * 字体选择：空名称为默认字体，其余为 assets 中的字体文件
 */
public class FontAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private int checkedPosition = 0;

    public FontAdapter(List<String> fonts) {
        super(R.layout.item_font, fonts);
    }

    /**
     * Only the previously checked row and the new one are redrawn. If they are the same row, it is
     * simply redrawn twice.
     */
    public void setCheckedPosition(int position) {
        int old = checkedPosition;
        checkedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, String font) {
        TextView textView = holder.getView(R.id.tv_font);
        // The typeface is built from the asset each time a row binds, so the font string must be a
        // path that exists in assets.
        textView.setTypeface(font.isEmpty() ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), font));
        // Non-default rows are labelled by their position, so the row at position 3 reads "字体3".
        textView.setText(font.isEmpty() ? "默认" : "字体" + holder.getLayoutPosition());
        textView.setSelected(holder.getLayoutPosition() == checkedPosition);
    }
}
