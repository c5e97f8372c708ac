/*
 * Custom dislike dialog for the SDK's express ads, showing the ad's reasons as centered text rows.
 * The constructor flattens the nested FilterWord tree into one list of leaf words, which the inner
 * adapter reads by position. Tapping a row dismisses the dialog and passes the chosen word to the
 * registered DislikeListener. The layout id and list-view id it returns describe the layout that
 * onCreate populates.
 */
package com.teldetro.screenshot.king.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.teldetro.screenshot.king.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    final DislikeInfo dislikeInfo;

    /**
     * Leaf words only. It is never null, because flattenWords returns an empty list for null
     * input.
     */
    final List<FilterWord> filterWords;

    final PersonalizationPrompt personalizationPrompt;

    private DislikeListener listener;

    public DislikeDialog(Context context, DislikeInfo info) {
        super(context);
        dislikeInfo = info;
        filterWords = flattenWords(info.getFilterWords());
        personalizationPrompt = info.getPersonalizationPrompt();
    }

    /**
     * Depth-first: a word with second options is replaced by its options' leaves, in order, and
     * the parent itself is dropped. Example: [A(B, C), D] becomes [B, C, D].
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords) {
        List<FilterWord> res = new ArrayList<>();
        if (filterWords == null) {
            return res;
        }

        for (FilterWord filterWord : filterWords) {
            if (filterWord.hasSecondOptions()) {
                res.addAll(flattenWords(filterWord.getOptions()));
            } else {
                res.add(filterWord);
            }
        }
        return res;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // The same id that onCreate looks up to attach the adapter.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView lv_dislike = findViewById(R.id.lv_dislike_custom);

        FilterWordAdapter adapter = new FilterWordAdapter();
        lv_dislike.setAdapter(adapter);
        lv_dislike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Dismissed before the listener check, so a tap closes the dialog even when no
                // listener is set.
                DislikeDialog.this.dismiss();
                if (listener == null) {
                    return;
                }
                FilterWord filterWord = null;
                // If the lookup or cast fails, filterWord stays null, and the listener is still
                // called with null.
                try {
                    filterWord = (FilterWord) adapterView.getAdapter()
                            .getItem(i);
                } catch (Throwable throwable) {
                }
                listener.onWordSelected(filterWord);
            }
        });
    }

    public void setListener(DislikeListener listener) {
        this.listener = listener;
    }

    public interface DislikeListener {
        void onWordSelected(FilterWord filterWord);
    }

    class FilterWordAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Since filterWords is never null, this is the size of the flattened list.
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWord item = (FilterWord) getItem(position);
            // A new TextView is built for every row and convertView is ignored. The padding of 40
            // on each side is in pixels.
            TextView title = new TextView(getContext());
            title.setPadding(40, 40, 40, 40);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);
            title.setText(item.getName());

            return title;
        }
    }
}
