package com.velranex.etesttool.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述: RecyclerView 条目间距 (px)。Each row gets the left/right space on both sides and the
 * top/bottom space below it; the first row also gets it above.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int leftRight;
    private int topBottom;

    public SpaceItemDecoration(int leftRight, int topBottom) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space goes only below each row, so neighbouring rows are topBottom apart, not twice
        // that.
        outRect.left = leftRight;
        outRect.right = leftRight;
        outRect.bottom = topBottom;
        // getChildAdapterPosition is NO_POSITION (-1) for a view being removed. Such a row gets no
        // top space.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topBottom;
        }
    }
}
