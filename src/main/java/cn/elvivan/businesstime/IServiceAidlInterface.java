/*
 * Declares a Binder interface whose only method is basicTypes; the abstract Stub is a Binder that
 * returns itself from asBinder, so one subclass serves as both the interface and its binder.
 */
package cn.elvivan.businesstime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 计步服务与守护服务互相绑定时交换的接口（两边都在本进程内，只作绑定用）。
 */
public interface IServiceAidlInterface extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException;

    abstract class Stub extends Binder implements IServiceAidlInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
