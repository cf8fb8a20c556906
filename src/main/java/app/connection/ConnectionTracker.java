package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import service.UntrackedServiceConnection;

import util.PackageUtils;

/**
 * Utility for tracking service connections within an app.
 */
public class ConnectionTracker {
    /**
     * Tracks service connections bound through this class so that unbinding can use the
     * exact instance that was bound. Connections that implement UntrackedServiceConnection bypass
     * the map.
     */
    private static final Object lock = new Object();

    @Nullable
    private static volatile ConnectionTracker instance;

    private ConcurrentHashMap<ServiceConnection, ServiceConnection> serviceConnections = new ConcurrentHashMap<>();

    private ConnectionTracker() {

    }

    /**
     * Returns the {@link ConnectionTracker} singleton for the app to use.
     */
    @RecentlyNonNull
    public static ConnectionTracker getInstance() {
        // Double-checked locking: instance is volatile, so a thread that sees it non-null outside
        // the lock also sees a fully constructed tracker.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return Preconditions.checkNotNull(instance);
    }

    /**
     * Binds and records a trackable connection in serviceConnections. A component in a stopped
     * package is refused with false before any binding or tracking. An intent without an explicit
     * component skips that check.
     */
    @SuppressLint("UntrackedBindService")
    private final boolean bindServiceInternal(Context context, String str, Intent intent, ServiceConnection serviceConnection, int flags, boolean z) {
        boolean stopped = false; 
        ComponentName component = intent.getComponent();
        if (component != null) {
            stopped = PackageUtils.isPackageStopped(context, component.getPackageName());
        }
        if (stopped) {
            Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
            return false;
        }

        if (!isTrackable(serviceConnection)) {
            return context.bindService(intent, serviceConnection, flags);
        }
        // Key and value are the same connection. putIfAbsent keeps any equal entry already
        // present, and the warning fires only when that entry is a different instance.
        ServiceConnection existing = serviceConnections.putIfAbsent(serviceConnection, serviceConnection);
        if (!(existing == null || serviceConnection == existing)) {
            Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", serviceConnection, str, intent.getAction()));
        }

        // A bind that fails or throws must not leave the connection recorded, so it is removed on
        // both paths before the result or exception is passed on.
        boolean success = false;
        try {
            success = context.bindService(intent, serviceConnection, flags);
        } catch (Throwable aThrow) {
            serviceConnections.remove(serviceConnection, serviceConnection);
            throw aThrow;
        }

        if (!success) {
            this.serviceConnections.remove(serviceConnection, serviceConnection);
        }

        return success;
    }

    /**
     * Checks to see if a connection can be tracked. Connections that are instances of
     * {@link UntrackedServiceConnection} are excluded from tracking; any other
     * {@link ServiceConnection}s can be tracked.
     *
     * @param serviceConnection A connection on which to try to bind.
     * @return Whether a connection can be tracked. Returns {@code false} if and only if the
     *         connection is an instance of {@link UntrackedServiceConnection}.
     */
    private static boolean isTrackable(ServiceConnection serviceConnection) {
        return !(serviceConnection instanceof UntrackedServiceConnection);
    }

    /**
     * Calls {@link Context#unbindService(ServiceConnection)} and removes the connection reference
     * from the set.
     *
     * @param context The context to unbind the service with
     * @param serviceConnection A connection to attempt to unbind.
     */
    @SuppressLint("UntrackedBindService")
    public void unbindService(@RecentlyNonNull Context context, @RecentlyNonNull ServiceConnection serviceConnection) {
        // Untracked or unknown connections are unbound directly. The IllegalArgumentException or
        // IllegalStateException thrown when nothing is bound is swallowed.
        if (!isTrackable(serviceConnection) || !this.serviceConnections.containsKey(serviceConnection)) {
            try {
                context.unbindService(serviceConnection);
                return;
            } catch (IllegalArgumentException | IllegalStateException e) {
                return;
            }
        }
        try {
            // Unbinds with the stored instance, which may be an equal but different object from
            // the argument. The entry is removed in finally even if unbinding throws.
            context.unbindService(this.serviceConnections.get(serviceConnection));
        } catch (IllegalArgumentException | IllegalStateException e) {

        } finally {
            this.serviceConnections.remove(serviceConnection);
        }
    }

    @RecentlyNonNull
    public final boolean bindService(@RecentlyNonNull Context context, @RecentlyNonNull String str, @RecentlyNonNull Intent intent, @RecentlyNonNull ServiceConnection serviceConnection, @RecentlyNonNull int flags) {
        return this.bindServiceInternal(context, str, intent, serviceConnection, flags, true);
    }

}
