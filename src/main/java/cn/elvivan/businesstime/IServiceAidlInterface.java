package cn.elvivan.businesstime;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 计步服务与守护服务之间的 AIDL 接口（按 aidl 工具生成的形式手写）。
 */
public interface IServiceAidlInterface extends IInterface {

    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString)
            throws RemoteException;

    abstract class Stub extends Binder implements IServiceAidlInterface {
        private static final String DESCRIPTOR = "cn.elvivan.businesstime.IServiceAidlInterface";
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_basicTypes) {
                data.enforceInterface(DESCRIPTOR);
                basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                        data.readDouble(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
