/*
 * Shows a three-column numeric keypad in a GridView and forwards taps to an IKeyboardListening
 * callback. The constructor sizes each key from the screen, fills twelve key codes and builds an
 * adapter that captures the key size when it is created, so setWidth builds a new adapter. Digit
 * keys report their digit as a string, the delete key calls delete, and the blank cell does
 * nothing. With no listener set, taps are only logged.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 数字键盘
 */
public class KeyBoardView extends LinearLayout{

    private View view;
    private GridView gridView;
    private ArrayList<Integer> list;
    private IKeyboardListening keyboardListening;
    private Context context;

    private int width = 0;
    private int height = 0;
    private KeyBoardAdapter adp;

    public KeyBoardView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs, defStyle);
        this.context = context;
        // Key width is a third of the screen width after removing 2 pixels, using integer
        // division: a 1080-pixel screen gives (1080-2)/3 = 359.
        width = (ScreenUtils.getScreenWidth(context)-2)/3;
        // Key height is two fifths of the screen height less 3 pixels, split over four rows. The
        // division by 5 happens first, so a 1920-pixel screen gives (384*2-3)/4 = 191.
        height = (ScreenUtils.getScreenHeight(context)/5*2-3)/4;
        view = LayoutInflater.from(context).inflate(R.layout.view_keyboard, KeyBoardView.this);
        gridView = (GridView) view.findViewById(R.id.gv_keyboard);
        list = new ArrayList<>();
        // Codes 1 to 9 come first, then -1 for the blank bottom-left cell, 0, and -2 for delete,
        // giving twelve cells in four rows of three.
        for(int i = 1;i<10;i++){
            list.add(i);
        }
        list.add(-1);
        list.add(0);
        list.add(-2);
        adp = new KeyBoardAdapter(list, context, gridView);
        gridView.setAdapter(adp);
    }

    public KeyBoardView(Context context) {
        this(context, null);
    }

    public KeyBoardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public void setKeyboardListening(IKeyboardListening keyboardListening){
        this.keyboardListening = keyboardListening;
    }

    public void setWidth(int width){
        // Stores the per-column width derived from the given total, not the total itself. Only a
        // fresh adapter picks it up, because KeyBoardAdapter copies width into its layout params
        // and the grid column width in its constructor. Height stays screen-based.
        this.width = (width-2)/3;
        adp = new KeyBoardAdapter(list, context, gridView);
        gridView.setAdapter(adp);
    }

    /**
     * Returns the width of one key, not the width of the whole keypad.
     */
    public int getKeyBoardWidth(){
        return width;
    }

    public int getKeyBoardHeight(){
        return height;
    }

    public interface IKeyboardListening{
        public void getKey(String key);
        public void delete();
    }

    class KeyBoardAdapter extends BaseAdapter {
        private ArrayList<Integer> list;
        private Context context;
        private AbsListView.LayoutParams layoutParams;
        public KeyBoardAdapter(ArrayList<Integer> list, Context context, GridView gv_keyboard) {
            this.list = list;
            this.context = context;
            // One LayoutParams object is shared by every cell view this adapter inflates.
            layoutParams = new AbsListView.LayoutParams(width, height);
            gv_keyboard.setColumnWidth(width);
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Integer getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
                // Layout params are applied only on first inflation; recycled views keep the ones
                // from their first binding.
                convertView.setLayoutParams(layoutParams);
            }
            TextView tv_key = (TextView) ViewHolder.get(convertView, R.id.tv_digit);
            ImageView iv_delete = (ImageView) ViewHolder.get(convertView, R.id.iv_delete);
            // Views are recycled, so visibility and the click listener are set again on every bind
            // rather than carried over from the view's previous key.
            final int key = getItem(position);
            tv_key.setText(String.valueOf(key));
            // A key of -1 hides both the digit and the delete icon, leaving an empty cell.
            if (key != -1) {
                if (key == -2) {
                    iv_delete.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(keyboardListening!=null){
                                keyboardListening.delete();
                            }else {
                                LogUtils.e("KeyBoardView","未设置键盘监听keyboardListening");
                            }
                        }
                    });

                    tv_key.setVisibility(View.GONE);
                } else {
                    tv_key.setVisibility(View.VISIBLE);
                    iv_delete.setVisibility(View.GONE);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(keyboardListening!=null){
                                // Each bind installs a new listener that closes over this cell's
                                // own key, so a reused view reports its current digit.
                                keyboardListening.getKey(String.valueOf(key));
                            }else {
                                LogUtils.e("KeyBoardView","未设置键盘监听keyboardListening");
                            }
                        }
                    });
                }
            } else {
                tv_key.setVisibility(View.GONE);
                iv_delete.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
