/*
 * Grid item decoration that leaves a gap to the right of and below each item and paints a drawable
 * into it. getItemOffsets reserves dividerWidth on the right and dividerHeight below, dropping the
 * side that faces the end of a span. onDraw then draws those two strips for each visible child
 * through drawHorizontalDivider and drawVerticalDivider. Both casts require a GridLayoutManager on
 * the RecyclerView.
 */
package com.lannenex.cannfcqp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannenex.cannfcqp.R;

public class RecyclerViewGridLayoutSpace extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;

    public RecyclerViewGridLayoutSpace(Context context, int resDivider, int dividerWidth, int dividerHeight) {
        // Any id of 0 or less selects the default divider drawable.
        if (resDivider <= 0) {
            resDivider = R.drawable.item_default_divide;
        }
        divider = context.getResources().getDrawable(resDivider);

        // Non-positive sizes fall back to 10 pixels.
        this.dividerWidth = dividerWidth > 0 ? dividerWidth : 10;
        this.dividerHeight = dividerHeight > 0 ? dividerHeight : 10;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Counts only attached children, so i below is a child index among visible views, not an
        // adapter position.
        int childNum = parent.getChildCount();
        //获取每行的列数
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        //获取当前的方向。
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        //判断最后剩余的项数
        int lastOfNum = childNum % spanCount == 0 ? spanCount : childNum % spanCount;
        // Example for lastOfNum: 7 children and 3 spans give 7 % 3 = 1, so in vertical orientation
        // only child 6 gets no bottom line; 6 children give 3, so the last 3 get none. Vertical
        // orientation skips the right line for i = 2, 5, and so on; horizontal orientation swaps
        // the roles of right and bottom.
        for (int i = 0; i < childNum; i++) {
            //判断是否需要绘制右分割线
            boolean isDrawRight = !(orientation == GridLayoutManager.VERTICAL && (i + 1) % spanCount == 0);
            //判断是否需要绘制底部分割线
            boolean isDrawBottom = !(orientation == GridLayoutManager.VERTICAL && i >= childNum - lastOfNum);

            //判断是否需要绘制底部分割线
            if (orientation == GridLayoutManager.HORIZONTAL && (i + 1) % spanCount == 0) {
                isDrawBottom = false;
            }
            //判断是否需要绘制右分割线
            if (orientation == GridLayoutManager.HORIZONTAL && i >= childNum - lastOfNum) {
                isDrawRight = false;
            }
            if (isDrawBottom) {
                this.drawHorizontalDivider(c, parent, i);
            }
            if (isDrawRight) {
                this.drawVerticalDivider(c, parent, i);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int orientation = ((GridLayoutManager) parent.getLayoutManager()).getOrientation();
        int index = parent.getChildLayoutPosition(view);

        // Uses the adapter layout position and, unlike onDraw, does not check for the last row, so
        // the last row still receives its offset.
        if (orientation == GridLayoutManager.VERTICAL && (index + 1) % spanCount == 0) {
            // 如果是最后一列的，则不需要画右边Divider
            outRect.set(0, 0, 0, this.dividerHeight);
        } else if (orientation == GridLayoutManager.HORIZONTAL && (index + 1) % spanCount == 0) {
            // 如果是最后一列的，则不需要画下边divider.
            outRect.set(0, 0, this.dividerWidth, 0);
        } else {
            outRect.set(0, 0, this.dividerWidth, this.dividerHeight);
        }
    }

    //绘制纵向分界线
    private void drawVerticalDivider(Canvas c, RecyclerView parent, int i) {
        View childView = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        //竖线高度
        int top = childView.getTop() - params.topMargin;
        // Extends dividerHeight past the bottom so the vertical strip also fills the corner where
        // it meets the horizontal strip. Example: a right edge of 200 with no margin and a width
        // of 10 gives left 200 and right 210.
        int bottom = childView.getBottom() + params.bottomMargin + this.dividerHeight;
        //竖线左边
        int left = childView.getRight() + params.rightMargin;
        int right = left + this.dividerWidth;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }

    //绘制横向分界线
    private void drawHorizontalDivider(Canvas c, RecyclerView parent, int i) {
        View childView = parent.getChildAt(i);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView.getLayoutParams();
        //横线顶边
        int top = childView.getBottom() + params.bottomMargin;
        //横线底边
        int bottom = top + this.dividerHeight;
        //横线左边
        int left = childView.getLeft() - params.leftMargin;
        //横线右边
        int right = childView.getRight() + params.rightMargin + this.dividerWidth;
        divider.setBounds(left, top, right, bottom);
        divider.draw(c);
    }
}
