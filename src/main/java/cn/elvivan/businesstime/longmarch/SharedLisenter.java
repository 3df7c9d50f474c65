/*
 * Callback that receives a share type as an int.
 */
package cn.elvivan.businesstime.longmarch;

public interface SharedLisenter {
    public void onShareLisenter(int shareType);
}
