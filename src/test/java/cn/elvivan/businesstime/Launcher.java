package cn.elvivan.businesstime;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the server stand-in, then the app in Robolectric as a launcher
 * does (the manifest's MAIN/LAUNCHER activity), lets the start run its course, prints each screen
 * that shows and saves a picture of the last one as target/start.png (in -DbuildDir when given).
 * -Dstart.port=N starts the server elsewhere than 8085. It is no test: surefire runs it only when
 * named (-Dtest=Launcher).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test public void start() throws Exception {
        // bindService reaches the real service (its onBind), as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        StubServer server = StubServer.start(Integer.getInteger("start.port", 8085));
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (server.getPort() != 8085) {
                PreferencesUtils.putString(app, "server_address", "http://127.0.0.1:" + server.getPort());
            }
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            launch.setClassName(app, found.get(0).activityInfo.name);
            Activity shown = run(launch);
            long until = System.currentTimeMillis() + Long.getLong("start.seconds", 20) * 1000;
            while (System.currentTimeMillis() < until) {
                step(200);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null) {
                    shown = run(next);
                }
                Intent service = shadowOf(app).getNextStartedService();
                // as on a device, only services the manifest declares start
                if (service != null && app.getPackageManager().resolveService(service, 0) != null) {
                    startService(service);
                }
            }
            picture(shown, new File(System.getProperty("buildDir", "target"), "start.png"));
        } finally {
            server.stop();
        }
    }

    private Activity run(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("screen: " + type.getName());
        return activity;
    }

    /** One running instance per service, as on a device: a second start reaches the same one. */
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            services.put(name, service);
            System.out.println("service: " + name);
        }
        service.withIntent(intent).startCommand(0, services.size());
    }

    /** Lets real time pass for the server's answers and the app's timers. */
    private static void step(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    private static void picture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of " + activity.getClass().getName() + ": " + file);
    }
}
