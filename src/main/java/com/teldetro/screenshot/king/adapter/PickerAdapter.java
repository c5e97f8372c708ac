/*
 * Shows a grid of media and lets the user pick up to max of them. Tapping a cell calls toggle,
 * which adds the item to or removes it from the ordered selected list, then redraws the grid and
 * tells the listener. Each picked cell shows its 1-based place in that list. Items are matched
 * through MediaModel.equals, which compares uri, so a fresh model with the same uri counts as
 * already picked.
 */
package com.teldetro.screenshot.king.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.entity.MediaModel;

import java.util.ArrayList;

/**
 * 媒体网格：点击选中或取消，选中项显示序号，最多选 max 个
 */
public class PickerAdapter extends RecyclerView.Adapter<PickerAdapter.Holder> {

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private ArrayList<MediaModel> data;
    private final int max;
    /**
     * Kept in pick order, since the order gives each cell's number.
     */
    private final ArrayList<MediaModel> selected = new ArrayList<>();
    private OnSelectionChangedListener listener;

    public PickerAdapter(ArrayList<MediaModel> data, int max) {
        this.data = data;
        this.max = max;
    }

    /**
     * The preselected items are copied in without checking max, so a caller can start with more
     * than max picked.
     */
    public PickerAdapter(ArrayList<MediaModel> data, int max, ArrayList<MediaModel> selected) {
        this(data, max);
        this.selected.addAll(selected);
    }

    /**
     * Told on each pick and unpick. A pick past max is refused and changes nothing.
     */
    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<MediaModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the grid shows.
     */
    public ArrayList<MediaModel> getSelectedItems() {
        return selected;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_media, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MediaModel media = data.get(position);
        Glide.with(holder.image).load(media.uri).centerCrop().into(holder.image);
        holder.name.setText(media.name);
        // indexOf returns -1 for an item that is not picked, which hides the badge. For the second
        // pick it returns 1, so the badge reads "2".
        int index = selected.indexOf(media);
        holder.select.setVisibility(index < 0 ? View.GONE : View.VISIBLE);
        holder.select.setText(String.valueOf(index + 1));
        holder.itemView.setOnClickListener(v -> toggle(media));
    }

    /**
     * A pick with selected.size() at max returns early, with no redraw and no listener call. With
     * max 0, every pick is refused.
     */
    private void toggle(MediaModel media) {
        if (selected.contains(media)) {
            selected.remove(media);
        } else if (selected.size() >= max) {
            return;
        } else {
            selected.add(media);
        }
        // The whole grid is redrawn, because removing one pick renumbers every later pick.
        // Unpicking "1" turns the old "2" into "1".
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView select;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_media);
            name = itemView.findViewById(R.id.tv_name);
            select = itemView.findViewById(R.id.tv_select);
        }
    }
}
