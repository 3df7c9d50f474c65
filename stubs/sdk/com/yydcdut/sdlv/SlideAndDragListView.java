/* Stand-in for the sdlv library's SlideAndDragListView (com.yydcdut.sdlv, not served by any registry): a
   DragListView whose rows, slid sideways, show the buttons of their Menu beside the row; a tap on a row or on a
   button is reported to the listeners, and a button whose answer is ITEM_DELETE_FROM_BOTTOM_TO_TOP asks to delete
   the row. */
package com.yydcdut.sdlv;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SlideAndDragListView<T> extends DragListView<T> {

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    private Menu menu;
    private OnMenuItemClickListener menuItemClickListener;
    private OnItemDeleteListener itemDeleteListener;
    private OnListItemClickListener listItemClickListener;
    private PopupWindow menuWindow;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private final int touchSlop;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listItemClickListener != null && !dragging) {
                    listItemClickListener.onListItemClick(view, position);
                }
            }
        });
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        itemDeleteListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        listItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging && menu != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && downPosition != INVALID_POSITION) {
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop * 2 && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    showMenu(downPosition, dx < 0 ? MenuItem.DIRECTION_RIGHT : MenuItem.DIRECTION_LEFT);
                    downPosition = INVALID_POSITION;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Shows the buttons of the given side beside the row at this position. */
    void showMenu(final int position, final int direction) {
        // The row itself never slides here: the buttons open in a popup laid over the row's side,
        // whereas the library slides the row aside to uncover buttons drawn behind it.
        final View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        LinearLayout buttons = new LinearLayout(getContext());
        int width = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            MenuItem item = menu.items.get(i);
            if (item.direction != direction) {
                continue;
            }
            final int buttonPosition = i;
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.text);
            button.setTextColor(item.textColor != 0 ? item.textColor : Color.WHITE);
            button.setTextSize(item.textSize);
            button.setBackgroundDrawable(item.background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuWindow.dismiss();
                    int answer = menuItemClickListener == null ? Menu.ITEM_NOTHING
                            : menuItemClickListener.onMenuItemClick(v, position, buttonPosition, direction);
                    // The delete is reported at once, with none of the library's row animation
                    // before onItemDelete.
                    if (answer == Menu.ITEM_DELETE_FROM_BOTTOM_TO_TOP && itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(row, position);
                    }
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(item.width, row.getHeight()));
            width += item.width;
        }
        if (width == 0) {
            return;
        }
        if (menuWindow != null) {
            menuWindow.dismiss();
        }
        menuWindow = new PopupWindow(buttons, width, row.getHeight(), true);
        menuWindow.setOutsideTouchable(true);
        int x = direction == MenuItem.DIRECTION_RIGHT ? row.getWidth() - width : 0;
        menuWindow.showAsDropDown(row, x, -row.getHeight());
    }
}
