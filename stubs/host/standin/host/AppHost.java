/*
 * Stand-in for the phone that hosts the app: Robolectric runs the app's own code with the
 * application from its manifest. AppHost grants the permissions that the start screen asks for,
 * as a user would, starts StartActivity as the launcher does, lets the splash time pass, starts
 * the screen that StartActivity opens and prints its name. The servers are the ones that
 * -Dcannfcqp.server and -Dcannfcqp.picture name (see README).
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lannenex.cannfcqp.activity.StartActivity;
import com.lannenex.cannfcqp.util.Constant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Request.method(AppHost.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * What a phone gives the app that a JVM does not: Retrofit takes the platform to be Android
     * only on a Dalvik VM, and only then calls back on the main thread. Runs before the app's first
     * call; the property is restored so that OkHttp still sees this JVM.
     */
    public static void prepare() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppHost.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Test
    public void start() throws Exception {
        prepare();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Constant.START_PERMISSIONS);
        Robolectric.buildActivity(StartActivity.class).setup();

        Intent next = null;
        for (long end = System.currentTimeMillis() + 10_000; next == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(application).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("StartActivity opened no screen");
            return;
        }
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(screen, next).setup();
        System.out.println("reached " + screen.getSimpleName());
    }
}
