/*
 * Shows each PreviewDisplayBean as a full-page GPUImageView that draws the bean's bitmap under the
 * filter named by its item's filterId. The list is kept by reference, and getData returns that
 * same list. Callers can change an item's filterId in place and then notify that position to have
 * the page redrawn.
 */
package com.qualator.lib.imagefilter.ui.preview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.qualator.lib.imagefilter.core.FilterManager;
import com.qualator.lib.imagefilter.gpuimage.GPUImage;
import com.qualator.lib.imagefilter.gpuimage.GPUImageView;
import com.qualator.lib.imagefilter.ui.PreviewDisplayBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per display bean: its whole bitmap under the filter of its item.
 */
public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PageHolder> {

    /**
     * Starts empty, so the adapter reports zero pages before setData.
     */
    private List<PreviewDisplayBean> data = new ArrayList<>();

    public void setData(List<PreviewDisplayBean> data) {
        this.data = data;
        // A full refresh, since the whole list may differ.
        notifyDataSetChanged();
    }

    public List<PreviewDisplayBean> getData() {
        return data;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GPUImageView view = new GPUImageView(parent.getContext());
        // Each page fills the pager, so one bean is shown per snap.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Fits the whole bitmap inside the page without cropping.
        view.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        PreviewDisplayBean bean = data.get(position);
        holder.view.setImage(bean.bitmap, false);
        // The filter is looked up on every bind, so a changed filterId takes effect once that
        // position is rebound.
        holder.view.setFilter(FilterManager.getInstance().getFilter(bean.itemBean.filterId));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final GPUImageView view;

        PageHolder(GPUImageView view) {
            super(view);
            this.view = view;
        }
    }
}
