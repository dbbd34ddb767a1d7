package junkclean;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that draws the header view, bound to the expanded group at the top, over
 * the list; the next group's row pushes it up. A tap on the pinned header collapses its group.
 * No header shows while scanning or once the clean animation has begun.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {
    /** Binds the header view to a group. */
    public interface HeaderAdapter {
        void configureHeader(View header, int groupPosition);
    }

    private View header;
    private HeaderAdapter headerAdapter;
    private volatile boolean scanning = true;
    // The group whose header is drawn, -1 for none
    private int headerGroup = -1;
    private int headerBottom;
    private boolean headerTouched;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
        header = view;
        invalidate();
    }

    public void setHeaderAdapter(HeaderAdapter adapter) {
        headerAdapter = adapter;
    }

    /** May be called from any thread. */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        postInvalidate();
    }

    /** Slides the visible rows out to the right, one after another. */
    public void playCleanAnimation() {
        header = null;
        headerGroup = -1;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().translationX(getWidth()).setStartDelay(i * 40L).setDuration(300);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        headerGroup = -1;
        if (header == null || headerAdapter == null || scanning || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        if (group < 0 || !isGroupExpanded(group)) {
            return;
        }
        headerAdapter.configureHeader(header, group);
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = header.getMeasuredHeight();
        header.layout(0, 0, getWidth(), height);
        int offset = 0;
        int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
        if (next > 0 && next < getChildCount() && getChildAt(next).getTop() < height) {
            offset = getChildAt(next).getTop() - height;
        }
        canvas.save();
        canvas.translate(0, offset);
        header.draw(canvas);
        canvas.restore();
        headerGroup = group;
        headerBottom = height + offset;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            headerTouched = headerGroup >= 0 && event.getY() < headerBottom;
        }
        if (!headerTouched) {
            return super.dispatchTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < headerBottom) {
            collapseGroup(headerGroup);
            setSelectedGroup(headerGroup);
        }
        return true;
    }
}
