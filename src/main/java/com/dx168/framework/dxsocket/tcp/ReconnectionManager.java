package com.dx168.framework.dxsocket.tcp;

import com.dx168.framework.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reconnects after a failed connection, at most once per manager: on a thread of its own it
 * counts down DELAY_SECONDS, telling the connection's listeners reconnectingIn each second, then
 * calls PreReConnect unless done was set meanwhile.
 */
public class ReconnectionManager {

    public interface PreReConnect {
        void doPreReConnect();
    }

    private static final String TAG = ReconnectionManager.class.getSimpleName();

    private static final int DELAY_SECONDS = 3;

    private volatile PreReConnect preReConnect;

    private volatile boolean done = false;

    /**
     * Flips to true once and is never reset, so this manager starts at most one countdown; another
     * reconnect needs a new manager.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);

    public void setPreReConnect(PreReConnect preReConnect) {
        this.preReConnect = preReConnect;
    }

    /**
     * true cancels a pending reconnect; it is checked every second of the countdown.
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Called by the failed connection; only the first call starts a countdown.
     */
    void reconnect(final SocketConnection connection) {
        // done is checked before the flag is taken, so a cancelled manager leaves started false.
        if (done || !started.compareAndSet(false, true)) {
            return;
        }
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // With DELAY_SECONDS 3, listeners hear 3, 2, 1 a second apart, and the
                    // reconnect comes about 3 s after the failure.
                    for (int seconds = DELAY_SECONDS; seconds > 0 && !done; seconds--) {
                        for (ConnectionListener listener : connection.getConnectionListeners()) {
                            listener.reconnectingIn(seconds);
                        }
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupt gives up the reconnect without calling PreReConnect.
                    return;
                }
                // Read once into a local, so the null check and the call see the same callback
                // even if setPreReConnect runs meanwhile.
                PreReConnect pre = preReConnect;
                if (!done && pre != null) {
                    Logger.d(TAG, "reconnect (" + connection.connectionCounterValue + ")");
                    pre.doPreReConnect();
                }
            }
        };
        thread.setName("Reconnection (" + connection.connectionCounterValue + ")");
        // Daemon, so a pending countdown does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }
}
