/*
 * Fills the profile menu rows. Each row shows the icon resource from the list and the title at the
 * same index in TITLES.
 */
package com.teldetro.screenshot.king.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;

import java.util.List;

/**
 * 个人中心的入口列表：图标加名称，名称按位置对应
 */
public class MineIconAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    private static final String[] TITLES = {"个人信息", "意见反馈", "隐私政策", "关于我们", "用户协议"};

    public MineIconAdapter(List<Integer> icons) {
        super(R.layout.item_mine, icons);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer icon) {
        int position = holder.getLayoutPosition();
        holder.setImageResource(R.id.iv_icon, icon);
        // Rows past the end of TITLES get an empty title. With five titles, a sixth icon at
        // position 5 shows "".
        holder.setText(R.id.tv_title, position < TITLES.length ? TITLES[position] : "");
    }
}
