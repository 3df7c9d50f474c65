/*
 * Callback contract for a tap or long press on a list item, given its holder, model and position.
 */
package cn.elvivan.businesstime.common;

public interface OnItemClickListeners<T> {
    public void onItemClick(ViewHolder viewHolder, T model,
                                int position);

    public void onLongClick(ViewHolder viewHolder, T model, int position);
}
