/*
 * Lays out the visible children as an evenly spaced grid of equal-sized cells. onMeasure records
 * the largest child width and height and forces every visible child to that size. onLayout then
 * reads those two fields to choose a column count whose horizontal and vertical gaps are as close
 * as possible. It places the children left to right, row by row, in child order. Children marked
 * GONE take no cell in either pass.
 */
package ru.quatavia.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class DashboardLayout extends ViewGroup {

    /**
     * Largest measured size among visible children, reset and recomputed by each onMeasure and
     * read by the onLayout that follows it.
     */
    private int maxChildWidth = 0;
    private int maxChildHeight = 0;

    public DashboardLayout(Context context) {
        super(context, null);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int usableWidth = r - l;
        final int usableHeight = b - t;
        final int count = getChildCount();

        int visChildren = 0;
        for (int i = 0; i < count; i++)
            if (getChildAt(i).getVisibility() != View.GONE)
                visChildren++;

        if (visChildren == 0)
            return;

        // Tries 1, 2, 3 and more columns in turn. Rows are the children divided by columns,
        // rounded up. Each margin splits the leftover space into one more gap than there are cells
        // on that axis.
        int numCols = 1, numRows, horzMargin, vertMargin, delta;
        int minDelta = Integer.MAX_VALUE;
        while (true) {
            numRows = (visChildren - 1) / numCols + 1;
            horzMargin =
                (usableWidth - numCols * maxChildWidth) / (numCols + 1);
            vertMargin =
                (usableHeight - numRows * maxChildHeight) / (numRows + 1);
            delta = Math.abs(vertMargin - horzMargin);
            // A grid with empty cells is penalised tenfold. Example with 4 children of 100x100 in
            // 400x400: 1 column gives gaps 150 and 0 (delta 150). 2 columns give 66 and 66 (delta
            // 0). 3 columns give 25 and 66 with two empty cells (delta 410), so the loop steps
            // back to 2.
            if (numCols * numRows != visChildren)
                delta *= 10;
            if (delta >= minDelta) {
                // the previous column count gave a better fit: go back to it
                numCols--;
                numRows = (visChildren - 1) / numCols + 1;
                horzMargin =
                    (usableWidth - numCols * maxChildWidth) / (numCols + 1);
                vertMargin =
                    (usableHeight - numRows * maxChildHeight) / (numRows + 1);
                break;
            }
            // Once all children fit on one row, more columns cannot help, so the loop ends. The
            // first pass never steps back because minDelta starts at MAX_VALUE, which keeps
            // numCols at least 1.
            if (numRows == 1)
                break;
            numCols++;
            minDelta = delta;
        }
        // Children larger than their share make a margin negative; clamping lets the cells take
        // the whole space.
        horzMargin = Math.max(0, horzMargin);
        vertMargin = Math.max(0, vertMargin);

        final int colWidth = (usableWidth - (numCols + 1) * horzMargin) / numCols;
        final int rowHeight = (usableHeight - (numRows + 1) * vertMargin) / numRows;
        int visIndex = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            final int col = visIndex % numCols;
            final int row = visIndex / numCols;
            final int left = horzMargin + col * (colWidth + horzMargin);
            final int top = vertMargin + row * (rowHeight + vertMargin);

            child.layout(left, top,
                         ((horzMargin == 0 && col == numCols - 1) ? r : (left + colWidth)),
                         (vertMargin == 0 && row == numRows - 1) ? b : (top + rowHeight));

            visIndex++;
        }
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        maxChildWidth = 0;
        maxChildHeight = 0;

        // The first pass measures each visible child with at most the parent's size to find the
        // largest. The second re-measures them all at exactly that size so every cell matches.
        final int origHorzSpec = MeasureSpec.makeMeasureSpec(
                                     MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST);
        final int origVertSpec = MeasureSpec.makeMeasureSpec(
                                     MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != View.GONE) {
                child.measure(origHorzSpec, origVertSpec);
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }

        final int stretchHorzSpec = MeasureSpec.makeMeasureSpec(
                                        maxChildWidth, MeasureSpec.EXACTLY);
        final int stretchVertSpec = MeasureSpec.makeMeasureSpec(
                                        maxChildHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.measure(stretchHorzSpec, stretchVertSpec);
            }
        }

        setMeasuredDimension(
            resolveSize(maxChildWidth, widthMeasureSpec),
            resolveSize(maxChildHeight, heightMeasureSpec));
    }
}
