/*
 * Reads packets from the connection's BufferedSource on an executor thread and hands each one to
 * the connection. The loop runs while isReading holds and the static SocketConnection.token still
 * equals the token this reader was built with, so a change of that token retires the reader
 * without calling stop. Read errors, including EOF, go to the connection's error handler and the
 * loop keeps going. Each pass ends with a 500 ms pause.
 */
package com.dx168.framework.dxsocket.tcp;

import android.util.Log;

import com.dx168.framework.utils.Logger;

import java.io.EOFException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okio.BufferedSource;

class PacketReader  {

    private SocketConnection connection;

    ExecutorService executorService;

    /**
     * Cleared by stop; read checks it both before and after each packet.
     */
    private boolean isReading = false;

    private BufferedSource reader;

    private Future future;

    private Thread readerThread;

    public PacketReader(SocketConnection connection, long connToken) {
        this.connection = connection;
        this.connToken = connToken;
        executorService =  Executors.newCachedThreadPool();
    }

    public void start() {
        reader = connection.getReader();
        isReading = true;
        readerThread = new Thread() {
            @Override
            public void run() {
                read();
            }
        };
        readerThread.setName("Packet Reader (" + connection.connectionCounterValue + ")");
        readerThread.setDaemon(true);
        future = executorService.submit(readerThread);
    }

    /**
     * Cancelling the future interrupts the reading thread and the executor is shut down, so this
     * reader cannot be started again, since submit on a shut-down executor is rejected.
     */
    public void stop() {
        isReading = false;
        if (future != null) {
            future.cancel(true);
        }
        executorService.shutdown();
        Logger.d("停止");
    }


    private final long connToken;
    private static final String TAG = PacketReader.class.getSimpleName();

    private void read() {
        Log.v(TAG, "read() execute");
        while (isReading && connToken == SocketConnection.token) {
            Log.v(TAG, "read packet ");
            try {
                Packet packet = connection.getPacketFactory().buildPacket(reader);
                Logger.d(TAG, "hashcode: " + hashCode());
                // Checked again after the blocking read so that a packet arriving after stop or a
                // token change is dropped instead of delivered.
                if (packet != null && isReading && connToken == SocketConnection.token) {
                    Logger.d(TAG, "-------------------receive: cmd: " + packet.getCommand().getValue()+", id: " + packet.getPacketId()+" ,desc: "+packet.getCommand().getDesc());
                    Logger.d(TAG, "-------------------receive: content: " + packet.getContent());
                    Logger.d(TAG, "handlerReceivedPacket hashcode: " + hashCode());
                    connection.handlerReceivedPacket(packet);
                }
            } catch (EOFException e) {
                e.printStackTrace();
                Logger.d(TAG, "not receive anything from server");
                connection.handleReadWriteError(e);
            } catch (Exception e) {
                e.printStackTrace();
                connection.handleReadWriteError(e);
            }
            // An interrupt from stop cuts the sleep short; the loop then sees isReading false and
            // exits.
            try {
                if (isReading && connToken == SocketConnection.token) {
                    Thread.sleep(500);
                } else {
                    Logger.d("packetReader 停止");
                }
            } catch (InterruptedException e) {
            }
        }
    }
}
