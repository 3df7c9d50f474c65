/*
 * Callback that receives the whole current text after each edit.
 */
package cn.elvivan.businesstime.common.widgets;

public interface CommonCountTextImgChangeListener {
    public void getText(String text);
}
