/*
 * Checks the item offsets GridSpacingItemDecoration gives a 3-column grid with 30 px spacing, with
 * and without outer edges, for the first row and the start of the second.
 */
package com.jalnelix.imagechooser.imageChooser;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    private static String offsets(boolean includeEdge, int... positions) {
        // Overriding getChildAdapterPosition to read the view's tag supplies positions without an
        // adapter or layout manager.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getChildAdapterPosition(View child) {
                return (Integer) child.getTag();
            }
        };
        StringBuilder out = new StringBuilder();
        for (int position : positions) {
            View view = new View(parent.getContext());
            view.setTag(position);
            Rect rect = new Rect();
            new GridSpacingItemDecoration(3, 30, includeEdge).getItemOffsets(rect, view, parent, new RecyclerView.State());
            out.append(rect.toShortString());
        }
        return out.toString();
    }

    @Test
    public void spacesColumnsEvenlyWithAndWithoutEdges() {
        // [left,top][right,bottom] for the first row and the first item of the second.
        assertEquals("[30,30][10,30][20,30][20,30][10,30][30,30][30,0][10,30]", offsets(true, 0, 1, 2, 3));
        // With edges, each cell's sides sum to 40 (30+10, 20+20, 10+30) and neighbours meet at
        // 10+20 = 30. Here each cell's sides sum to 20, the outer sides are 0 and gaps are still
        // 30. Top spacing goes to the first row with edges and to later rows without.
        assertEquals("[0,0][20,0][10,0][10,0][20,0][0,0][0,30][20,0]", offsets(false, 0, 1, 2, 3));
    }
}
