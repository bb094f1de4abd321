/*
 * Queues outgoing packets and writes them on a single daemon thread. sendPacket puts into a
 * bounded queue and wakes the writer, which takes packets in order, writes their bytes to the
 * connection's BufferedSink and flushes each one. Write errors go to the connection's error
 * handler and the loop continues with the next packet. stop wakes and ends the writer thread, but
 * queued packets remain and are written after a later start.
 */
package com.dx168.framework.dxsocket.tcp;

import android.util.Log;

import com.dx168.framework.utils.Logger;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import okio.BufferedSink;

public class PacketWriter  {


    private  SocketConnection connection;

    private final long connToken;

    private BufferedSink writer;

    public PacketWriter(SocketConnection connection, long connToken) {
        this.connection = connection;
        this.connToken = connToken;
    }

    /**
     * After stop, packets are dropped silently; otherwise put blocks while 500 packets are
     * waiting, until the writer drains one.
     */
    public void sendPacket(Packet packet) {
        if (!done) {
            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Notifies under the queue's monitor so that a writer waiting in nextPacket wakes up.
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }

    private void writePackets(Thread thisThread) {
        // Ends when stopped or when writerThread no longer refers to this thread, so only the
        // thread that start last created keeps writing.
        while (!done && writerThread == thisThread) {
            Packet packet = nextPacket();
            // null means nextPacket returned because of stop.
            if (packet != null) {
                try {
                    byte[] bytes = packet.toBytes();

                    writer.write(bytes);
                    writer.flush();
                    Logger.d(TAG, "send packet: " + packet.getCommand().getValue() + " ,desc: " + packet.getCommand().getDesc() + ", id: " + packet.getPacketId());
                    if (packet.getContent() != null) {
                        Logger.d(TAG, "send content: " + packet.getContent());
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    Logger.d(TAG, "thread name: " + Thread.currentThread().getName());
                    notifyWriteError(e);
                }
            }
        }
    }


    /**
     * Capacity 500 with fair ordering, so producers blocked in put are served first come, first
     * served.
     */
    private final BlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(500, true);

    private static final String TAG = PacketWriter.class.getSimpleName();


    private boolean done = false;

    private Thread writerThread;

    /**
     * Clears done and re-reads the sink on every call; if the old thread is still alive it is
     * reused and picks up the new sink.
     */
    public void start() {
        done = false;
        writer = connection.getWriter();
        if (writerThread != null && writerThread.isAlive()) {
            Log.v(TAG, "writerThread: " + writerThread.getName() + " isAlive");
        } else {
            writerThread = new Thread() {
                @Override
                public void run() {
                    writePackets(this);
                }
            };
            writerThread.setName("Packet Writer (" + connection.connectionCounterValue + ")");
            writerThread.setDaemon(true);
            writerThread.start();
            Logger.d(TAG, "start writerThread: " + writerThread.getName());
        }
    }

    public void stop() {
        done = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    /**
     * Returns the next queued packet, waiting while the queue is empty; it returns null only once
     * done is set.
     */
    private Packet nextPacket() {
        Packet packet = null;
        while (!done) {
            try {
                // Polled under the lock that sendPacket and stop notify on, so no wake-up is lost
                // between an empty poll and the wait.
                synchronized (queue) {
                    packet = queue.poll();
                    if (packet != null) {
                        break;
                    }
                    if (!done) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return packet;
    }

    private void notifyWriteError(Exception e) {
        connection.handleReadWriteError(e);
    }
}
