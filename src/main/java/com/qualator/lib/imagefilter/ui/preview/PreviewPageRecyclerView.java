/*
 * Ties filter choice to the pages. applyFilter writes the filter id into the shown page's
 * FilterItemBean, rebinds that page and marks the indicator. onPageChanged marks the indicator
 * with the filter of each newly shown page. The adapter must be a PreviewAdapter, because itemAt
 * casts it.
 */
package com.qualator.lib.imagefilter.ui.preview;

import android.content.Context;
import android.util.AttributeSet;

import com.qualator.lib.imagefilter.core.FilterItemBean;
import com.qualator.lib.imagefilter.ui.effect.EffectIndicatorView;
import com.qualator.lib.imagefilter.ui.widget.PageRecyclerView;

/**
 * The preview pages of a PreviewAdapter. A filter applies to the current page's item; the
 * indicator marks the filter of the page shown.
 */
public class PreviewPageRecyclerView extends PageRecyclerView {

    private EffectIndicatorView indicator;

    public PreviewPageRecyclerView(Context context) {
        super(context);
    }

    public PreviewPageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(EffectIndicatorView indicator) {
        this.indicator = indicator;
    }

    public void applyFilter(String filterId) {
        // Changes the bean inside the adapter's own list, so the next bind reads the new id.
        itemAt(getCurrentItem()).filterId = filterId;
        // Rebinds only the current page so PreviewAdapter sets the new filter on it.
        getAdapter().notifyItemChanged(getCurrentItem());
        // Called directly because the page did not change, so the base class would not mark the
        // indicator.
        onPageChanged(getCurrentItem());
    }

    @Override
    protected void onPageChanged(int page) {
        if (indicator != null) {
            // A null filterId marks NONE in the indicator.
            indicator.setSelectedFilter(itemAt(page).filterId);
        }
    }

    private FilterItemBean itemAt(int page) {
        return ((PreviewAdapter) getAdapter()).getData().get(page).itemBean;
    }
}
