/*
 * Keeps a binding to StepService for as long as it runs. Each start command binds with
 * BIND_IMPORTANT, and when that connection drops the service starts StepService explicitly and
 * binds again. Its own binder is an AIDL stub with an empty method, so clients bind to it only to
 * hold a connection.
 */
package cn.elvivan.businesstime.stepCounter;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.elvivan.businesstime.IServiceAidlInterface;

/**
 * 守护服务：与计步服务 StepService 互相绑定，StepService 断开时重新启动并绑定它。
 */
public class LocalService extends Service {
    private LocalServiceBinder localBinder = new LocalServiceBinder();
    private LocalServiceConnection localConn = new LocalServiceConnection();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        bindService(new Intent(this, StepService.class), localConn, Context.BIND_IMPORTANT);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onStartCommand and the bind again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onDestroy() {
        unbindService(localConn);
        super.onDestroy();
    }

    //断开连接时重新启动并绑定StepService
    class LocalServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // startService comes first so StepService stays running on its own even without a
            // binding. The same connection object is reused, which lets onDestroy release it.
            LocalService.this.startService(new Intent(LocalService.this, StepService.class));
            LocalService.this.bindService(new Intent(LocalService.this, StepService.class), localConn,
                    Context.BIND_IMPORTANT);
        }
    }

    class LocalServiceBinder extends IServiceAidlInterface.Stub {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat,
                               double aDouble, String aString) throws RemoteException {
            // do nothing
        }
    }
}
