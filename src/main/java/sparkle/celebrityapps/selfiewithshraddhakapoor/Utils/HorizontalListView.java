/*
 * An AdapterView that keeps only the visible rows as children and rebuilds that window on every
 * layout pass. Gestures only change offset or start the Scroller and then request a layout.
 * onLayout reads the fling position, moves rows that left either edge into the recycled list, adds
 * rows from the adapter on the right and, after a scroll back, on the left, and then places them.
 * firstPosition and firstLeft tie child 0 to its adapter position and unscrolled x, so child i is
 * position firstPosition + i; setAdapter and adapter changes clear all of this through reset.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * Lays the adapter's rows side by side and scrolls them sideways by drag and fling. Only the rows
 * on screen are views; a row scrolled off is handed back to getView as a convert view. A tap on a
 * row is an item click with that row's position and id.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Rows taken off screen wait here and are handed to getView one at a time as convert views.
     */
    private final ArrayList<View> recycled = new ArrayList<>();
    private final Scroller scroller;
    private final GestureDetector gestures;
    /** How far the rows are scrolled, and the largest such offset once the last row was laid out. */
    private int offset;
    /**
     * Stays at MAX_VALUE until the last row has been added, so scrolls and flings have no right
     * limit until the real end is known.
     */
    private int maxOffset = Integer.MAX_VALUE;
    /** The position of the first row that is a view, and its left edge before scrolling. */
    private int firstPosition;
    private int firstLeft;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Any data change rebuilds every row but keeps the offset.
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling so the rows stay under the finger.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // brings later rows in; onLayout clamps the result.
                offset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The fling starts from the current offset with the velocity negated, for the same
                // reason, and stays within 0..maxOffset.
                scroller.fling(offset, 0, (int) -velocityX, 0, 0, maxOffset, 0, 0);
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View row = getChildAt(i);
                    // Only x is tested; the child index i gives the adapter position firstPosition
                    // + i.
                    if (e.getX() >= row.getLeft() && e.getX() < row.getRight()) {
                        int position = firstPosition + i;
                        performItemClick(row, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this view, so its later changes can not reset the
            // new rows.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its first row.
        offset = 0;
        reset();
    }

    /** Drops all rows, to be made again from the adapter at the same offset. */
    private void reset() {
        // Recycled rows are dropped as well, since after setAdapter they were made by the previous
        // adapter.
        recycled.clear();
        removeAllViewsInLayout();
        firstPosition = 0;
        firstLeft = 0;
        // The end is unknown again until the last row is laid out.
        maxOffset = Integer.MAX_VALUE;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go through the gesture detector, and onDown returning true makes it receive
        // the rest of each gesture.
        return gestures.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // While a fling runs, its current position replaces the offset on every pass.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrX();
        }
        // An offset below zero would show empty space left of the first row.
        offset = Math.max(0, offset);
        // Rows gone off the left or the right edge go back to the adapter as convert views.
        while (getChildCount() > 0 && firstLeft + getChildAt(0).getMeasuredWidth() <= offset) {
            firstLeft += getChildAt(0).getMeasuredWidth();
            firstPosition++;
            recycle(0);
        }
        // rowsRight ends as the unscrolled x just past the last child.
        int rowsRight = firstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            rowsRight += getChildAt(i).getMeasuredWidth();
        }
        // The last child goes when its left edge is at or past the right end of the visible range,
        // offset + getWidth().
        while (getChildCount() > 0
                && rowsRight - getChildAt(getChildCount() - 1).getMeasuredWidth() >= offset + getWidth()) {
            rowsRight -= getChildAt(getChildCount() - 1).getMeasuredWidth();
            recycle(getChildCount() - 1);
        }
        int position = firstPosition + getChildCount();
        // Rows are added until they reach the right edge or the adapter runs out.
        while (rowsRight < offset + getWidth() && position < adapter.getCount()) {
            rowsRight += addRow(position++, -1).getMeasuredWidth();
        }
        // The end is known only once the adapter's last row is a child. maxOffset then puts that
        // row's right edge at the view's right edge, or is 0 if all rows fit; for example, ten
        // rows of 100 in a 400 wide view give 600.
        if (position == adapter.getCount()) {
            maxOffset = Math.max(0, rowsRight - getWidth());
            offset = Math.min(offset, maxOffset);
        }
        // After a scroll back, rows are added at index 0 until the first child starts at or before
        // the offset, and firstLeft moves left by each row's width.
        while (firstLeft > offset && firstPosition > 0) {
            firstLeft -= addRow(--firstPosition, 0).getMeasuredWidth();
        }
        // Children are placed edge to edge from the first child's scrolled x, which is zero or
        // negative.
        int x = firstLeft - offset;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.layout(x, 0, x + row.getMeasuredWidth(), row.getMeasuredHeight());
            x += row.getMeasuredWidth();
        }
        // While the fling is still running, one more layout is posted, so the rows keep following
        // it until the Scroller finishes.
        if (!scroller.isFinished()) {
            post(new Runnable() {
                @Override
                public void run() {
                    requestLayout();
                }
            });
        }
    }

    private void recycle(int index) {
        recycled.add(getChildAt(index));
        // Removing the view in layout requests no new layout from inside onLayout.
        removeViewInLayout(getChildAt(index));
    }

    /**
     * An index of -1 appends the row and 0 puts it first; the row is measured here because
     * onLayout uses its measured width right away.
     */
    private View addRow(int position, int index) {
        // Takes the oldest recycled row, or none when the list is empty, for getView to reuse.
        View row = adapter.getView(position, recycled.isEmpty() ? null : recycled.remove(0), this);
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params == null) {
            // Rows without layout params wrap their width and fill the height.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(row, index, params, true);
        // The width is unspecified, so a row takes its own width; the height comes from this
        // view's current height.
        row.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, params.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY), 0, params.height));
        return row;
    }
}
