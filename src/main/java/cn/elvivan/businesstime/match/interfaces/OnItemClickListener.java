/*
 * Callback for item clicks that passes a type code and the clicked item.
 */
package cn.elvivan.businesstime.match.interfaces;

/**点击事件接口*/
public interface OnItemClickListener<T> {
    void onItemClick(int type, T t);
}
