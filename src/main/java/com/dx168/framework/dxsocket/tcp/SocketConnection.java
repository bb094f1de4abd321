package com.dx168.framework.dxsocket.tcp;

import com.dx168.framework.dxsocket.PacketFactory;
import com.dx168.framework.utils.Logger;

import java.io.IOException;
import java.net.Socket;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * One socket with its reader and writer threads and an optional heartbeat. It is used once: after
 * disconnect or an error it stays closed, and a reconnect builds a new connection.
 */
public class SocketConnection {

    private static final String TAG = SocketConnection.class.getSimpleName();

    /**
     * Shared by all connections; each instance takes the next number, starting at 0.
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);

    /**
     * Bumped by every connect; a reader whose token no longer matches stops reading.
     */
    public static volatile long token = 0;

    /**
     * Numbers this connection in thread names.
     */
    public int connectionCounterValue = connectionCounter.getAndIncrement();

    private final String host;
    private final int port;
    private final ReconnectionManager reconnectionManager;
    private final Set<ConnectionListener> connectionListeners = new CopyOnWriteArraySet<ConnectionListener>();
    private final Set<PacketListener> packetListeners = new CopyOnWriteArraySet<PacketListener>();

    private PacketFactory packetFactory;
    private long heartbeat;
    private Timer heartbeatTimer;

    /**
     * Volatile because isSocketClosed and sendPacket read these without the lock, from other
     * threads.
     */
    private volatile Socket socket;
    private BufferedSource reader;
    private BufferedSink writer;
    private PacketReader packetReader;
    private volatile PacketWriter packetWriter;

    /**
     * True from the moment reader and writer run until disconnect or an error.
     */
    private volatile boolean connected = false;

    /**
     * Set by the first of disconnect and handleReadWriteError, so only one of them tears down.
     */
    private boolean closed = false;

    /**
     * The manager may be null; then a failed connection is not reconnected.
     */
    public SocketConnection(String host, int port, ReconnectionManager reconnectionManager) {
        this.host = host;
        this.port = port;
        this.reconnectionManager = reconnectionManager;
    }

    /**
     * Synchronized so two connects never get the same token; the field stays volatile for readers
     * that compare without the lock.
     */
    private static synchronized long nextToken() {
        return ++token;
    }

    /**
     * Opens a connected socket; SSLSocketConnection overrides it.
     */
    protected Socket createSocket(String host, int port) throws IOException {
        return new Socket(host, port);
    }

    /**
     * Blocks until the socket is open, then starts reader and writer and tells the listeners. A
     * failure goes to handleReadWriteError; after disconnect the new socket is closed at once.
     */
    public void connect() {
        Socket s = null;
        try {
            s = createSocket(host, port);
            // Streams are set up before taking the lock; if this throws, s is still closed in the
            // catch below.
            BufferedSource source = Okio.buffer(Okio.source(s));
            BufferedSink sink = Okio.buffer(Okio.sink(s));
            synchronized (this) {
                // disconnect may have run while createSocket blocked; then the new socket is
                // dropped and no listener hears connected.
                if (closed) {
                    closeSocket(s);
                    return;
                }
                socket = s;
                reader = source;
                writer = sink;
                // Reader and writer share this token; a later connect bumps it so these threads
                // can tell they are stale.
                long connToken = nextToken();
                packetWriter = new PacketWriter(this, connToken);
                packetReader = new PacketReader(this, connToken);
                packetWriter.start();
                packetReader.start();
                // Set only after both threads started, so isSocketClosed stays true until then.
                connected = true;
            }
        } catch (Exception e) {
            Logger.e("connect " + host + ":" + port + " failed: " + e);
            // s is null when createSocket itself threw; closeSocket ignores null.
            closeSocket(s);
            handleReadWriteError(e);
            return;
        }
        Logger.d(TAG, "connected " + host + ":" + port + " (" + connectionCounterValue + ")");
        // Listeners run outside the lock, so their code never holds this connection's lock.
        for (ConnectionListener listener : connectionListeners) {
            listener.connected(this);
        }
    }

    /**
     * Queues the packet on the writer; before connect it is dropped, after a close the writer
     * ignores it.
     */
    public void sendPacket(Packet packet) {
        // Read once: connect sets packetWriter on another thread.
        PacketWriter w = packetWriter;
        if (w != null) {
            w.sendPacket(packet);
        } else {
            Logger.e("not connected, packet dropped");
        }
    }

    /**
     * Called by the reader for each packet; every listener whose shouldProcess accepts it gets it.
     */
    public void handlerReceivedPacket(Packet packet) {
        // Copy-on-write set: the loop runs over a snapshot, so adding a listener during delivery
        // does not disturb it.
        for (PacketListener listener : packetListeners) {
            if (listener.shouldProcess(packet)) {
                listener.processPacket(packet, this);
            }
        }
    }

    /**
     * Called by reader, writer or connect on failure. Only the first call per connection counts:
     * it closes everything, tells the listeners and hands over to the ReconnectionManager.
     */
    public void handleReadWriteError(Exception e) {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            // Teardown happens under the lock; listeners and the reconnect run after it is
            // released.
            shutdown();
        }
        Logger.e("connection (" + connectionCounterValue + ") closed on error: " + e);
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosedOnError(e);
        }
        if (reconnectionManager != null) {
            // The manager starts a countdown only on its first call, whatever connection calls it.
            reconnectionManager.reconnect(this);
        }
    }

    /**
     * Closes the connection for good; listeners get connectionClosed unless an error closed it
     * first.
     */
    public void disconnect() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            shutdown();
        }
        Logger.d(TAG, "disconnected (" + connectionCounterValue + ")");
        for (ConnectionListener listener : connectionListeners) {
            listener.connectionClosed();
        }
    }

    /**
     * Called with the lock held. connected goes false first, so a heartbeat tick already running
     * sees the socket as closed.
     */
    private void shutdown() {
        connected = false;
        stopHeartBeat();
        if (packetReader != null) {
            packetReader.stop();
        }
        if (packetWriter != null) {
            packetWriter.stop();
        }
        // Closing the socket also makes a read blocked on it throw.
        closeSocket(socket);
    }

    private static void closeSocket(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isSocketClosed() {
        Socket s = socket;
        return !connected || s == null || s.isClosed() || !s.isConnected();
    }

    /**
     * Sends the factory's heartbeat packet every heartbeat ms until the connection closes; does
     * nothing when heartbeat is 0 or less.
     */
    public synchronized void startHeartBeat() {
        // Stopping first means a second call restarts the timer rather than adding one.
        stopHeartBeat();
        if (heartbeat <= 0 || closed) {
            return;
        }
        // Daemon timer, so it does not keep the JVM alive.
        heartbeatTimer = new Timer("Heartbeat (" + connectionCounterValue + ")", true);
        // The first tick comes after one period: with heartbeat 30000 the first packet goes out 30
        // s after start.
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSocketClosed()) {
                    // Precondition: packetFactory is set before the first tick.
                    sendPacket(packetFactory.getHeartBeat());
                }
            }
        }, heartbeat, heartbeat);
    }

    /**
     * Re-entered from shutdown and startHeartBeat, which already hold this lock.
     */
    private synchronized void stopHeartBeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * In milliseconds; takes effect at the next startHeartBeat.
     */
    public void setHeartbeat(long heartbeat) {
        this.heartbeat = heartbeat;
    }

    public PacketFactory getPacketFactory() {
        return packetFactory;
    }

    public void setPacketFactory(PacketFactory packetFactory) {
        this.packetFactory = packetFactory;
    }

    /**
     * A listener already added is not added twice.
     */
    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null) {
            connectionListeners.add(listener);
        }
    }

    public void addPacketListener(PacketListener listener) {
        if (listener != null) {
            packetListeners.add(listener);
        }
    }

    /**
     * Returns the live set, not a copy; ReconnectionManager uses it to notify listeners.
     */
    Set<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    public BufferedSource getReader() {
        return reader;
    }

    public BufferedSink getWriter() {
        return writer;
    }
}
