package service;

import android.content.ServiceConnection;

/**
 * A connection that ConnectionTracker binds and unbinds without recording it.
 */
public interface UntrackedServiceConnection extends ServiceConnection {
}
