/*
 * Generic view contract that receives a loaded result of type T.
 */
package cn.elvivan.businesstime.match.presenterView;

public interface BaseIView<T> {
    void setDataLayout(T list);
}
