/* Stand-in for the sdlv library's DragListView (com.yydcdut.sdlv, not served by any registry): a ListView whose rows
   are dragged to a new place after a long press; the data list given to it is reordered as the row moves. */
package com.yydcdut.sdlv;

import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class DragListView<T> extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener dragListener;
    private List<T> dataList;
    boolean dragging;
    private int dragPosition;

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (dragListener == null || dataList == null) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                dragPosition = position;
                dragListener.onDragViewStart(position);
                return true;
            }
        });
    }

    public void setOnDragListener(OnDragListener listener, List<T> dataList) {
        this.dragListener = listener;
        this.dataList = dataList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragPosition - getHeaderViewsCount();
                int to = position - getHeaderViewsCount();
                if (position != INVALID_POSITION && position != dragPosition && to >= 0 && to < dataList.size()) {
                    // No floating copy of the row follows the finger here, unlike the library,
                    // which drags a shadow of it; the row only takes its new place in the list
                    // each time the finger enters another row.
                    dataList.add(to, dataList.remove(from));
                    notifyAdapter();
                    dragPosition = position;
                    dragListener.onDragViewMoving(position);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragListener.onDragViewDown(dragPosition);
                break;
            default:
                break;
        }
        return true;
    }

    private void notifyAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }
}
