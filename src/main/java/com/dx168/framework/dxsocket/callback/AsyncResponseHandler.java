/*
 * Turns the four ResponseHandler send calls into overridable on hooks, posting each through a
 * Handler when one exists so the hooks run on that Handler's thread. Subclasses override only the
 * on methods, since the send methods are final. After destroy every hook is suppressed, including
 * ones already posted, because done is read inside each posted runnable rather than before
 * posting.
 */
package com.dx168.framework.dxsocket.callback;

import android.os.Handler;
import android.os.Looper;

import com.dx168.framework.dxsocket.Command;

public abstract class AsyncResponseHandler implements ResponseHandler {

    private Handler handler;
    /**
     * Set by destroy and never cleared.
     */
    private boolean done;

    /**
     * The no-arg Handler binds to the constructing thread's looper; on a thread without one there
     * is no handler and callbacks run on the calling thread.
     */
    public AsyncResponseHandler() {
        if (Looper.myLooper() != null) {
            handler = new Handler();
        }
    }

    /**
     * Empty by default: onStart and onFinish are optional, while onSuccess and onFailure must be
     * implemented.
     */
    public void onStart() {
    }

    public abstract void onSuccess(Command command, String response);

    public abstract void onFailure(Command command, Throwable e);

    public void onFinish() {
    }

    public void destroy() {
        done = true;
    }

    @Override
    public final void sendStartMessage() {
        if (handler == null) {
            if (!done) {
                onStart();
            }
        } else {
            // Posting queues the hook on the handler's looper, so it runs later even when send is
            // called from that same thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        onStart();
                    }
                }
            });
        }
    }

    @Override
    public final void sendSuccessMessage(final Command command, final String responseString) {
        if (handler == null) {
            if (!done) {
                onSuccess(command, responseString);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        onSuccess(command, responseString);
                    }
                }
            });
        }
    }

    @Override
    public final void sendFailureMessage(final Command command, final Throwable error) {
        if (handler == null) {
            if (!done) {
                onFailure(command, error);
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        onFailure(command, error);
                    }
                }
            });
        }
    }

    @Override
    public final void sendFinishMessage() {
        if (handler == null) {
            if (!done) {
                onFinish();
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!done) {
                        onFinish();
                    }
                }
            });
        }
    }

    /**
     * Replaces the handler chosen in the constructor; passing null makes every later send call run
     * its hook at once on the calling thread.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
