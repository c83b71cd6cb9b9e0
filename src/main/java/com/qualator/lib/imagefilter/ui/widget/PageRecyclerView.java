package com.qualator.lib.imagefilter.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that shows one item per page and snaps to pages. The listener hears of each
 * page set with setCurrentItem and of each new page swiped to.
 */
public class PageRecyclerView extends RecyclerView {

    public interface OnPageChangeListener {
        void onPageChanged(int page);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener pageChangeListener;
    private int currentItem;

    public PageRecyclerView(Context context) {
        this(context, null);
    }

    public PageRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        scrollToPosition(item);
        currentItem = item;
        onPageChanged(item);
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(item);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        View page = snapHelper.findSnapView(getLayoutManager());
        if (state == SCROLL_STATE_IDLE && page != null) {
            int item = getChildAdapterPosition(page);
            if (item != NO_POSITION && item != currentItem) {
                setCurrentItem(item);
            }
        }
    }

    /**
     * Called on each new page before the listener.
     */
    protected void onPageChanged(int page) {
    }
}
