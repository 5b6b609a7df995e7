// Stand-in for the DragNDropList library's list, which no registry serves.
package com.terlici.dragndroplist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows are moved by their handle: a touch that goes down on a row's handle and
 * comes up over another row moves that item there. A touch elsewhere stays an item click.
 */
public class DragNDropListView extends ListView {
    public interface OnItemDragNDropListener {
        void onItemDrag(DragNDropListView parent, View view, int position, long id);

        void onItemDrop(DragNDropListView parent, View view, int startPosition, int endPosition,
                long id);
    }

    private OnItemDragNDropListener listener;
    private int startPosition = INVALID_POSITION;
    private View dragView;

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragNDropAdapter(DragNDropSimpleAdapter adapter) {
        setAdapter(adapter);
    }

    public void setOnItemDragNDropListener(OnItemDragNDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX(), y = (int) ev.getY(), position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                View row = getChildAt(position - getFirstVisiblePosition());
                View handle = row.findViewById(((DragNDropSimpleAdapter) getAdapter()).handler);
                Rect rect = new Rect();
                handle.getDrawingRect(rect);
                offsetDescendantRectToMyCoords(handle, rect);
                if (rect.contains(x, y)) {
                    startPosition = position;
                    dragView = row;
                    if (listener != null) {
                        listener.onItemDrag(this, row, position, getItemIdAtPosition(position));
                    }
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (startPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int start = startPosition, end = pointToPosition((int) ev.getX(), (int) ev.getY());
            startPosition = INVALID_POSITION;
            if (action == MotionEvent.ACTION_CANCEL || end == INVALID_POSITION) {
                end = start;
            }
            ((DragNDropSimpleAdapter) getAdapter()).move(start, end);
            if (listener != null) {
                listener.onItemDrop(this, dragView, start, end, getItemIdAtPosition(end));
            }
        }
        return true;
    }
}
