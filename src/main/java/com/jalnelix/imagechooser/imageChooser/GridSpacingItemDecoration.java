/*
 * Sets the offsets around each item in a grid RecyclerView so that gaps between items equal
 * spacing and every item in a row loses the same total width. When includeEdge is set, the left,
 * right, top and bottom outer edges get spacing too; otherwise there is no outer margin.
 */
package com.jalnelix.imagechooser.imageChooser;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 等间距矩形 GridLayoutManager装饰器
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * 间距(px)
     */
    private int spacing;
    /**
     * 列数
     */
    private int spanCount;
    /**
     * 是否包含边缘间距
     */
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get left/right 30/10,
            // 20/20 and 10/30. Each item loses 40 and each inner gap is 10+20 = 30.
            outRect.left = spacing - column * spacing / spanCount;//等分剩余空间(但要保留等间距)
            outRect.right = (column + 1) * spacing / spanCount;

            // Only the first row gets a top offset; later rows get their top gap from the bottom
            // offset of the row above.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example with spanCount 3 and spacing 30: left/right are 0/20, 10/10 and 20/0, so
            // inner gaps are 30 and the outer edges are 0.
            outRect.left = column * spacing / spanCount; // spanCount为列数，column为当前列
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
