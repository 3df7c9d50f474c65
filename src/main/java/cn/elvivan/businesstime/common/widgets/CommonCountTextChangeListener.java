/*
 * Receives CommonCountText's text length after each edit.
 */
package cn.elvivan.businesstime.common.widgets;

public interface CommonCountTextChangeListener {
	void onTextChange(int length);
}
