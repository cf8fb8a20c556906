/*
 * These Robolectric tests drive ConnectionTracker's bindService and unbindService against the
 * shadow application's bind bookkeeping. The recorded helper reads the tracker's private
 * serviceConnections map by reflection, so renaming that field or changing it from a Map breaks
 * every check that uses it. The cases expect successful binds to be recorded and removed on
 * unbind, and a stopped target package to be refused before any system bind. Untracked or failed
 * binds must stay unrecorded, and an unbind the system rejects must not escape.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.Map;

import service.UntrackedServiceConnection;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTrackerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication system = shadowOf(app);
    private final ConnectionTracker tracker = ConnectionTracker.getInstance();
    /**
     * The intent carries both an action and an explicit component: the component lets the shadow
     * hand back a binder, and the action lets declareActionUnbindable make the same intent fail
     * later.
     */
    private final Intent intent = new Intent("app.BIND").setComponent(new ComponentName(app, "app.Service"));

    /**
     * Keeps the last binder delivered so a test can check which service object arrived.
     */
    static class Connection implements ServiceConnection {
        IBinder service;

        @Override public void onServiceConnected(ComponentName name, IBinder binder) { service = binder; }
        @Override public void onServiceDisconnected(ComponentName name) { service = null; }
    }

    /**
     * Behaves exactly like Connection; only the marker interface differs, and the tracker is
     * expected to notice it.
     */
    static class Untracked extends Connection implements UntrackedServiceConnection {
    }

    private boolean recorded(ServiceConnection connection) throws Exception {
        Field field = ConnectionTracker.class.getDeclaredField("serviceConnections");
        field.setAccessible(true);
        // Connection does not override equals, so containsKey here matches the exact object passed
        // to the tracker.
        return ((Map<?, ?>) field.get(tracker)).containsKey(connection);
    }

    @Test
    public void bindsAndUnbindsThroughTheTracker() throws Exception {
        Binder binder = new Binder();
        // Registers the binder the shadow delivers for binds to this component.
        system.setComponentNameAndServiceForBindService(intent.getComponent(), binder);
        Connection connection = new Connection();

        assertTrue(tracker.bindService(app, "test", intent, connection, 0));
        // The shadow delivers onServiceConnected through the main looper, so the looper must be
        // idled before connection.service is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(binder, connection.service);
        assertTrue(recorded(connection));

        tracker.unbindService(app, connection);
        assertTrue(system.getUnboundServiceConnections().contains(connection));
        assertFalse(recorded(connection));
    }

    @Test
    public void stoppedPackageIsRefused() {
        PackageInfo info = new PackageInfo();
        info.packageName = "stopped.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "stopped.app";
        info.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        shadowOf(app.getPackageManager()).installPackage(info);
        Connection connection = new Connection();

        // The intent names a service in the installed stopped package. The false result together
        // with an empty system bind list shows the refusal happens before the system bind is
        // attempted.
        assertFalse(tracker.bindService(app, "test", new Intent().setClassName("stopped.app", "stopped.app.Service"), connection, 0));
        assertTrue(system.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void untrackedAndFailedBindsAreNotRecorded() throws Exception {
        Untracked untracked = new Untracked();
        assertTrue(tracker.bindService(app, "test", intent, untracked, 0));
        assertTrue(system.getBoundServiceConnections().contains(untracked));
        assertFalse(recorded(untracked));

        // From here on, binds with this action fail on the system side, so the tracker's
        // bindService must return false and record nothing.
        system.declareActionUnbindable("app.BIND");
        Connection refused = new Connection();
        assertFalse(tracker.bindService(app, "test", intent, refused, 0));
        assertFalse(recorded(refused));
        // Unbinding a connection that was never recorded must still reach the system unbind.
        tracker.unbindService(app, refused);
        assertTrue(system.getUnboundServiceConnections().contains(refused));
    }

    @Test
    public void unbindingAnUnknownConnectionReturnsQuietly() {
        // With this set, the shadow throws IllegalArgumentException on unbind. The test passes
        // only if the tracker catches it, since any escaping exception fails it.
        system.setUnbindServiceShouldThrowIllegalArgument(true);
        tracker.unbindService(app, new Connection());
    }
}
