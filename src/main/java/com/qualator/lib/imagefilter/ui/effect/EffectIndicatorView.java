/*
 * Builds a horizontal strip of filter items, each a GPUImageView thumbnail of the base bitmap
 * under that filter, with the configured filter name below it, and forwards taps to the listener
 * with the raw filter id. setBaseBitmap has to run before setFilterList, because each thumbnail
 * takes the bitmap when the row is built. Every item is tagged with its normalized FilterType id,
 * and setSelectedFilter compares against that tag. The last selection is remembered and reapplied
 * after each rebuild, so the mark survives a new list.
 */
package com.qualator.lib.imagefilter.ui.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualator.lib.imagefilter.core.FilterManager;
import com.qualator.lib.imagefilter.gpuimage.GPUImageView;
import com.qualator.lib.imagefilter.util.FilterType;

import java.util.List;

/**
 * A row of the filters on offer, each a thumbnail of the base bitmap under that filter above its
 * name. A tap reports the filter id; the filter set with setSelectedFilter is marked.
 */
public class EffectIndicatorView extends HorizontalScrollView {

    public interface OnFilterSelectedListener {
        void onFilterSelected(String filterId);
    }

    private static final int SELECTED_COLOR = 0xFFFFB300;

    private final LinearLayout row;
    private OnFilterSelectedListener listener;
    private Bitmap baseBitmap;
    /**
     * Last id passed to setSelectedFilter. setFilterList reads it to mark the same filter again
     * after replacing every item.
     */
    private String selectedFilter;

    public EffectIndicatorView(Context context) {
        this(context, null);
    }

    public EffectIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    public void setBaseBitmap(Bitmap bitmap) {
        baseBitmap = bitmap;
    }

    public void setFilterList(List<String> filterIds) {
        row.removeAllViews();
        // 64 dp in pixels, for example 128 px at density 2.0. The padding on each side is a
        // sixteenth of that, 8 px there.
        int size = Math.round(64 * getResources().getDisplayMetrics().density);
        for (final String filterId : filterIds) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(size / 16, size / 16, size / 16, size / 16);
            // The tag is the normalized id, so an unknown id is tagged "none". Such an item is
            // marked together with the real NONE item.
            item.setTag(FilterType.of(filterId).getId());
            GPUImageView thumbnail = new GPUImageView(getContext());
            // baseBitmap is read only here, so a later setBaseBitmap changes nothing until
            // setFilterList runs again.
            thumbnail.setImage(baseBitmap, false);
            thumbnail.setFilter(FilterManager.getInstance().getFilter(filterId));
            item.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(getContext());
            name.setTextColor(Color.WHITE);
            name.setText(FilterManager.getInstance().getFilterConfig().getFilterName(filterId));
            item.addView(name);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterSelected(filterId);
                    }
                }
            });
            row.addView(item);
        }
        // Reapplies the remembered selection to the fresh items. When nothing was selected yet,
        // the null id marks NONE.
        setSelectedFilter(selectedFilter);
    }

    /**
     * Marks the item of the given filter id; an empty id marks NONE.
     */
    public void setSelectedFilter(String filterId) {
        selectedFilter = filterId;
        // FilterType.of turns null, empty or unknown ids into NONE, so id is never null here and
        // "none" is what gets matched.
        String id = FilterType.of(filterId).getId();
        for (int i = 0; i < row.getChildCount(); i++) {
            View item = row.getChildAt(i);
            // Every item is recoloured, which clears the old mark as the new one is set.
            item.setBackgroundColor(id.equals(item.getTag()) ? SELECTED_COLOR : Color.TRANSPARENT);
        }
    }
}
