/*
 * Tracks one outgoing request or notify registration and relays its lifecycle callbacks to the
 * caller's ResponseHandler, always by posting them onto uiHandler. sendStartMessage arms a timer
 * that calls OnRequestTimeoutListener after readTimeout seconds. Success and failure each forward
 * their result and then run sendFinishMessage, which disarms the timer and forwards finish. The
 * done flag, set by destroy or cancelRequest, drops later success and failure results but still
 * lets finish through. uiHandler must be set before any send method that uses it, or that call
 * throws NullPointerException.
 */
package com.dx168.framework.dxsocket;

import android.os.Handler;

import com.dx168.framework.dxsocket.callback.ResponseHandler;
import com.dx168.framework.dxsocket.tcp.Packet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestContext implements ResponseHandler {

    /**
     * Flags are single bits combined with OR; sendStartMessage requires the FLAG_REQUEST bit.
     */
    public static final int FLAG_REQUEST = 1;//请求
    public static final int FLAG_NOTIFY = 1 << 1;//通知
    public static final int FLAG_REQUEST_ALREADY_SEND = 1 << 2;
    public static final int FLAG_CHECK_CONNECT_STATUS = 1 << 4;
    /**
     * Written by destroy and cancelRequest and read by the success and failure paths; once true it
     * is never cleared.
     */
    private boolean done;

    public interface OnRequestTimeoutListener {
        void onRequestTimeout();
    }

    /**
     * The default holds only the connection-status bit, so with flags left at 16, sendStartMessage
     * computes 16 & 1 = 0 and throws until FLAG_REQUEST is OR-ed in.
     */
    private int flags = FLAG_CHECK_CONNECT_STATUS;
    private Packet requestPacket;
    private ResponseHandler responseHandler;
    private Command requestCommand;
    private List<Command> notifyCommandList;

    private Handler uiHandler;
    /**
     * Created on the first sendStartMessage and kept for the life of the context, so its presence
     * also marks that a request has started.
     */
    private Runnable timeoutMonitor;

    /**
     * In seconds: sendStartMessage multiplies it by 1000 for postDelayed, so the default 15 arms a
     * 15000 ms timer.
     */
    private int readTimeout = 15;

    /**
     * Guards the lazy creation of notifyCommandList.
     */
    private Object lock = new Object();

    private OnRequestTimeoutListener onRequestTimeoutListener;

    private Object group;

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Object getGroup() {
        return group;
    }

    public void setGroup(Object group) {
        this.group = group;
    }

    /**
     * Creates a synchronized list under lock on first use, so concurrent first calls share one
     * instance; callers may change the returned list.
     */
    public List<Command> getNotifyCommandList() {
        synchronized (lock) {
            if (notifyCommandList == null) {
                notifyCommandList = Collections.synchronizedList(new ArrayList<Command>());
            }
        }
        return notifyCommandList;
    }

    /**
     * Adds each command not already present by equals, so duplicates within the array or against
     * earlier adds are skipped; the whole batch runs under lock.
     */
    public void addNotifyCommands(Command[] commands) {
        synchronized (lock) {
            List<Command> notifyCommandList = getNotifyCommandList();
            for (Command cmd : commands) {
                if (!notifyCommandList.contains(cmd)) {
                    notifyCommandList.add(cmd);
                }
            }
        }
    }

    public Packet getRequestPacket() {
        return requestPacket;
    }

    public void setRequestPacket(Packet requestPacket) {
        this.requestPacket = requestPacket;
    }

    public ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public Command getRequestCommand() {
        return requestCommand;
    }

    public void setRequestCommand(Command requestCommand) {
        this.requestCommand = requestCommand;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Only marks done; unlike cancelRequest it forwards nothing and leaves any armed timer
     * running.
     */
    public void destroy() {
        done = true;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    @Override
    public void sendStartMessage() {
        if ((getFlags() & FLAG_REQUEST) == 0) {
            throw new IllegalStateException("Can not send start message!!");
        }

        // Only the first call builds the monitor and forwards start; later calls just restart the
        // timer, so start reaches the caller once per context.
        if (timeoutMonitor == null) {
            timeoutMonitor = new Runnable() {
                @Override
                public void run() {
                    // The timer only notifies the listener; it does not forward failure or finish
                    // itself.
                    if (onRequestTimeoutListener != null) {
                        onRequestTimeoutListener.onRequestTimeout();
                    }
                }
            };
            if (responseHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseHandler.sendStartMessage();
                    }
                });
            }
        }
        // Removing before re-posting keeps a single pending timeout, so each call moves the
        // deadline a full readTimeout from now.
        uiHandler.removeCallbacks(timeoutMonitor);
        uiHandler.postDelayed(timeoutMonitor, readTimeout * 1000);
    }

    @Override
    public void sendSuccessMessage(final Command command, final String responseString) {
        // done is checked when this is called, so a result posted just before destroy still
        // reaches the handler.
        if (responseHandler != null && !done) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.sendSuccessMessage(command, responseString);
                }
            });
        }
        // Finish runs even when done is set or responseHandler is null, so the timer is disarmed
        // in every case.
        sendFinishMessage();
    }

    @Override
    public void sendFailureMessage(final Command command, final Throwable error) {
        if (responseHandler != null && !done) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.sendFailureMessage(command, error);
                }
            });
        }
        sendFinishMessage();
    }

    @Override
    public void sendFinishMessage() {
        // Null when start was never sent, such as when FLAG_REQUEST was never set, so there is no
        // timer to cancel.
        if (timeoutMonitor != null) {
            uiHandler.removeCallbacks(timeoutMonitor);
        }
        if (responseHandler != null) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    responseHandler.sendFinishMessage();
                }
            });
        }
    }

    /**
     * Sets done first so any success or failure arriving afterwards is dropped, then stops the
     * timer and forwards finish.
     */
    public void cancelRequest() {
        done = true;
        sendFinishMessage();
    }

    /**
     * True from the first sendStartMessage onward; nothing resets timeoutMonitor, so it stays true
     * after finish.
     */
    public boolean isRequestProcess() {
        return timeoutMonitor != null;
    }

    public void setOnRequestTimeoutListener(OnRequestTimeoutListener listener) {
        this.onRequestTimeoutListener = listener;
    }

}
