/*
 * Keeps one socket connection at a time, with its reconnection manager, and turns request and
 * notify calls into RequestContexts held in a request queue. connect() first tears down any
 * previous connection. It then wires the packet factory, the heartbeat, the queue and every
 * grouped connection listener into a new connection and opens it on a background thread. The
 * reconnection manager's callback just calls connect() again. Each new request is tried at once,
 * and the queue resends unsent ones on every connect. A subclass must supply a packet factory
 * before connect().
 */
package com.dx168.framework.dxsocket;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dx168.framework.dxsocket.callback.ResponseHandler;
import com.dx168.framework.dxsocket.tcp.ConnectionListener;
import com.dx168.framework.dxsocket.tcp.Packet;
import com.dx168.framework.dxsocket.tcp.ReconnectionManager;
import com.dx168.framework.dxsocket.tcp.SSLSocketConnection;
import com.dx168.framework.dxsocket.tcp.SocketConnection;
import com.dx168.framework.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Socket 长连接框架
 * 特别注意：
 * 1 有一个请求队列，因为断线等原因未能发送的请求，待连接恢复后，队列自动重发
 * <p/>
 * 2 队列支持按过滤条件查找与清除
 * <p/>
 * 3 使用时注意区分 request() 这个方法 与 registerNotify 的区别
 * <p/>
 * request()  请求返回一次即结束，并将此次请求响应结果回调到 调用的地方
 * registerNotify()  请求注册是长期不间断的， 并将长连接返回的不同包的内容回调到 注册的 notifyHandler，
 * <p/>
 * 4 可扩展性：本框架支持 拦截器链 ，任何请求或者响应 可以被拦截，拦截器会在多线程中调用，故此需要自身保证线程安全
 * <p/>
 * 5 可扩展：sokcetClient 可新建立子类继承AbsSocketClient，
 *  重写 AbsSocketClient 的 createPacketFactory() 方法 返回自定义的 PacketFactory<br/>
 */
public abstract class AbsSocketClient<CMD extends Command> implements SocketClient<CMD> {
    /**
     * Uses the runtime subclass's simple name, so log lines show the concrete client class.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Never null once the constructor returns. Host, port, SSL choice, heartbeat and read timeout
     * all come from here.
     */
    protected Configuration mConfig;
    /**
     * Replaced on every connect() and set to null by disconnect(). The connection receives it
     * through its constructor in initSocketConnection().
     */
    protected ReconnectionManager mReManager;
    /**
     * The current connection. It is null before the first connect() and after disconnect(), which
     * isConnected() treats as not connected.
     */
    protected SocketConnection mScn;
    protected PacketFactory mPacketFactory;
    protected RequestQueue mRequestQueue;
    protected Context mContext;//实际上持有的是 ApplicationContext
    protected InterceptorChain mInterceptorChain;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the client. That
     * thread must have a Looper, and every posted callback runs on it.
     */
    protected Handler mUiHandler = new Handler();
    /**
     * Maps a caller-chosen group to its listeners. The lists are plain ArrayLists, so code that
     * reads or changes them locks on the map itself.
     */
    protected Map<Object, List<ConnectionListener>> mConnectionListenerMap = new ConcurrentHashMap<>();

    public AbsSocketClient(Context applicationContext, Configuration config) {
        mConfig = config;
        if (mConfig == null) {
            throw new IllegalStateException("Configuration information is null");
        }
        this.mContext = applicationContext;
        this.mInterceptorChain = new DefaultInterceptorChain();
        // createRequestQueue runs inside this constructor, so an override runs before any subclass
        // fields are initialised. The default queue registers itself in mConnectionListenerMap
        // here; mScn is still null, so it gets no immediate connected() call.
        this.mRequestQueue = createRequestQueue(this);
    }

    /**
     * Runs through the callback that connect() installs on the ReconnectionManager. It calls
     * connect(), which builds a fresh connection and a fresh manager rather than reusing the old
     * ones.
     */
    public void doPreReConnect() {
        connect();
    }

    /**
     * Subclass hook, posted to mUiHandler once connection.connect() returns on the worker thread.
     */
    protected void onSocketConnected() {
    }

    /**
     * The argument is ignored. The default queue is always built around this client.
     */
    protected RequestQueue createRequestQueue(AbsSocketClient absSocketClient) {
        return new DefaultRequestQueue(this);
    }

    /**
     * Must run after mReManager is assigned, because both connection types receive it. connect()
     * keeps that order.
     */
    public SocketConnection initSocketConnection() {
        return (mConfig.isUseSSL()) ? new SSLSocketConnection(mConfig.getHost(), mConfig.getPort(), mReManager) : new SocketConnection(mConfig.getHost(), mConfig.getPort(), mReManager);
    }

    private void putAllConnectionListener(SocketConnection connection) {
        List<ConnectionListener> listeners = getAllConnectionListener();
        for (ConnectionListener connectionListener : listeners) {
            connection.addConnectionListener(connectionListener);
        }
    }

    /**
     * Flattens every group's list into a new list, so callers can iterate without holding the
     * lock. A listener added under two groups appears twice.
     */
    public List<ConnectionListener> getAllConnectionListener() {
        List<ConnectionListener> result = new ArrayList<ConnectionListener>();
        synchronized (mConnectionListenerMap) {
            Iterator<Map.Entry<Object, List<ConnectionListener>>> iter = mConnectionListenerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Object, List<ConnectionListener>> entry = iter.next();
                result.addAll(entry.getValue());
            }
        }
        return result;
    }

    @Override
    public void connect() {
        // Marks the old manager done and closes the old socket, so at most one connection and one
        // reconnection manager are live.
        disconnect();
        // The manager must exist before initSocketConnection() below, which passes it to the new
        // connection.
        mReManager = new ReconnectionManager();
        mReManager.setPreReConnect(new ReconnectionManager.PreReConnect() {
            @Override
            public void doPreReConnect() {
                AbsSocketClient.this.doPreReConnect();
            }
        });
        mScn = initSocketConnection();
        PacketFactory packetFactory = getPacketFactory();
        // getPacketFactory() creates the factory on first use. A null from createPacketFactory()
        // stops connect() here, before the connection is configured or opened.
        if (packetFactory == null) {//必须先指定 PacketFactory ！因为后面的SocketConnection 流程处理时需要
            throw new IllegalStateException("packetFactory is null");
        }
        mScn.setPacketFactory(getPacketFactory());
        // The configured heartbeat is multiplied by 1000 before reaching the connection: a value
        // of 30 becomes 30000.
        mScn.setHeartbeat(mConfig.getHeartbeat() * 1000);
        // As a connection listener the queue resends unsent requests on connect. As a packet
        // listener it receives every incoming packet.
        mScn.addConnectionListener(mRequestQueue);
        mScn.addPacketListener(mRequestQueue);
        // Attaches the grouped listeners registered while no connection existed.
        putAllConnectionListener(mScn);
        final SocketConnection connection = mScn;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thread connects only the connection made above: if disconnect() or another
                // connect() ran in between, it is skipped, and one that disconnect() reaches later
                // closes its socket at once.
                if (connection == mScn) {
                    // Runs off the calling thread because opening a socket blocks, and Android
                    // does not allow network I/O on the main thread.
                    connection.connect();
                    // Posted only when connect() returns without throwing. Whether the socket
                    // actually opened is not checked here.
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onSocketConnected();
                        }
                    });
                }
            }
        }).start();
    }

    public void startHeartBeat(){
        // Without this check, a call while mScn is null would throw.
        if (isConnected()) {
            mScn.startHeartBeat();
        }
    }

    @Override
    public void disconnect() {
        Logger.d("断开连接");
        // Marking the old manager done and dropping its callback keeps it from calling
        // doPreReConnect() on this client after the switch.
        if (mReManager != null) {
            mReManager.setDone(true);
            mReManager.setPreReConnect(null);
            mReManager = null;
        }
        Log.e(TAG,"socket initSocketConnection");

        try {
            // An exception from the connection's disconnect() is only printed, so disconnect()
            // itself does not throw.
            if (mScn != null) {
                mScn.disconnect();
                mScn = null;
                Log.e(TAG,"socket disconnet test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_REQUEST marks a request context and FLAG_NOTIFY a notify context. Request contexts are
     * cancelled and removed; notify registrations stay in the queue.
     */
    protected void cancelAllRequest(){
        // clear() destroys each selected context and then removes it. Notify registrations are
        // neither selected nor destroyed.
        mRequestQueue.clear(new Filter() {
            public boolean filter(RequestContext context) {
                if ((context.getFlags()&RequestContext.FLAG_REQUEST)!=0){
                    context.cancelRequest();
                }
                if ((context.getFlags()&RequestContext.FLAG_NOTIFY)!=0){
                    return false;
                }else{
                    return true;
                }
            }
        });
    }

    @Override
    public void request( CMD command, JSONObject params,ResponseHandler responseHandler) {
        // Requests made without a group can never be removed by unregisterNotify(), which only
        // matches non-null groups.
        request(null,command,params,responseHandler);
    }

    @Override
    public void request(Object group, CMD command, JSONObject params,ResponseHandler responseHandler) {
        // The request packet is built now, so its packet id stays fixed even if the request is
        // resent after a reconnect.
        RequestContext context = buildRequestContext(group,command, params, responseHandler);
        addRequestContext(context);
    }

    protected void addRequestContext(RequestContext context) {
        mRequestQueue.addRequestContext(context);
    }

    /**
     * Goes through the same queue method as addRequestContext. The separate method lets a subclass
     * treat notify registrations differently.
     */
    protected void addNotifyContext(RequestContext context) {
        mRequestQueue.addRequestContext(context);
    }

    @Override
    public void registerNotify(Object group, final CMD[] commands, final ResponseHandler notifyHandler) {
        // A null handler registers nothing and raises no error.
        if (notifyHandler != null) {
            List<RequestContext> requestContexts = mRequestQueue.getRequestContext(new Filter() {

                @Override
                public boolean filter(RequestContext context) {
                    // Selects only pure notify contexts whose handler equals notifyHandler. Mixed
                    // or request contexts with the same handler are not reused.
                    return context!=null&&notifyHandler!=null&&context.getResponseHandler()!=null&& context.getResponseHandler().equals(notifyHandler)&&(context.getFlags()& RequestContext.FLAG_NOTIFY)!=0&&(context.getFlags()& RequestContext.FLAG_REQUEST)==0;
                }
            });
            // One notify context per handler: re-registering adds the new commands to the existing
            // context and replaces its group. The handler then moves from its old group to the new
            // one for unregisterNotify().
            if (requestContexts!=null&&requestContexts.size()>0&&requestContexts.get(0)!=null){
                RequestContext context = requestContexts.get(0);
                context.setGroup(group);
                context.addNotifyCommands(commands);
            }else{
                // Only the first registration of a handler creates a context. Commands registered
                // later are merged into it above.
                RequestContext context = buildNotifyContext(group,commands, notifyHandler);
                addNotifyContext(context);
            }
        }
    }

    @Override
    public void registerNotify(Object group,CMD command, ResponseHandler notifyHandler) {
        // The cast does not fail at run time: a Command[] is accepted as CMD[] because CMD erases
        // to Command.
        registerNotify(group,(CMD[]) new Command[]{command}, notifyHandler);
    }

    @Override
    public void unregisterNotify(final Object group) {
        // Matches every context whose group equals the argument, both requests and notify
        // registrations. A null group matches nothing.
        List<RequestContext> requestContexts = mRequestQueue.getRequestContext(new Filter() {
            @Override
            public boolean filter(RequestContext context) {
                return context!=null&&group!=null&&context.getGroup()!=null&& context.getGroup().equals(group);
            }
        });
        if (requestContexts!=null) {
            // Removal does not call destroy() on the contexts, unlike clear() in
            // cancelAllRequest().
            mRequestQueue.removeRequestContexts(requestContexts);
        }
    }



    @Override
    public boolean isConnected() {
        // Example: after disconnect() mScn is null, so this returns false even before the socket
        // state is checked.
        return !(mScn == null || mScn.isSocketClosed());
    }


    public Handler getUiThreadHandler() {
        return mUiHandler;
    }

    public void addConnectionListener(Object group, ConnectionListener connectionListener) {
        if (group == null) {
            throw new RuntimeException("group con not be null");
        }
        if (connectionListener == null) {
            throw new RuntimeException("connectionListener con not be null");
        }
        // The map's lock makes the get-then-put pair and the add atomic against
        // getAllConnectionListener.
        synchronized (mConnectionListenerMap) {
            List<ConnectionListener> connectionListeners = mConnectionListenerMap.get(group);
            if (connectionListeners == null) {
                connectionListeners = new ArrayList<>();
                mConnectionListenerMap.put(group, connectionListeners);
            }
            connectionListeners.add(connectionListener);
        }
        // A listener added while connected is attached to the live connection and told at once
        // that it is connected. Otherwise putAllConnectionListener() attaches it on the next
        // connect().
        if(isConnected()){
            mScn.addConnectionListener(connectionListener);
            connectionListener.connected(mScn);
        }
    }

    public void removeConnectionListener(Object group) {
        if (group != null) {
            // Removes the group only from the map. Its listeners stay on the current connection
            // until connect() builds a new one.
            mConnectionListenerMap.remove(group);
        }
    }

    public InterceptorChain getInterceptorChain() {
        return mInterceptorChain;
    }

    public Configuration getConfiguration() {
        return mConfig;
    }

    /**
     * Called at most once per client through getPacketFactory(). A null result makes connect()
     * throw.
     */
    protected abstract PacketFactory createPacketFactory();

    public PacketFactory getPacketFactory() {
        // Lazily creates the factory and caches it. Later calls return the same instance.
        if (mPacketFactory == null) {
            mPacketFactory = createPacketFactory();
        }
        return mPacketFactory;
    }

    public SocketConnection getSocketConnection() {
        return mScn;
    }

    /**
     * Notify contexts carry no request packet, only the set of commands to listen for; FLAG_NOTIFY
     * marks them as notify.
     */
    public RequestContext buildNotifyContext(Object group,CMD[] command, ResponseHandler notifyHandler) {
        if (group == null) {
            throw new RuntimeException("group con not be null!!");
        }
        if (command == null) {
            throw new RuntimeException("command con not be null!!");
        }
        if (group == null) {
            throw new RuntimeException("notifyHandler con not be null!!");
        }
        RequestContext requestContext = new RequestContext();
        requestContext.setGroup(group);
        requestContext.addNotifyCommands(command);
        requestContext.setResponseHandler(notifyHandler);
        // OR-ing keeps any flags the new context already had.
        requestContext.setFlags(requestContext.getFlags() | RequestContext.FLAG_NOTIFY);
        return requestContext;
    }

    public RequestContext buildRequestContext(Object group, CMD command, JSONObject params,ResponseHandler responseHandler) {
        if (command == null) {
            throw new RuntimeException("command con not be null!!");
        }
        RequestContext requestContext = new RequestContext();
        requestContext.setGroup(group);
        // Null params are sent as an empty JSON object text, "{}".
        Packet requestPacket = getPacketFactory().buildRequestPacket(command,(params != null) ? params.toString() : new JSONObject().toString());
        requestContext.setRequestPacket(requestPacket);
        requestContext.setResponseHandler(responseHandler);
        requestContext.setRequestCommand(command);
        // FLAG_REQUEST marks this as a one-shot request context, removed from the queue once its
        // response with the matching packet id arrives.
        requestContext.setFlags(requestContext.getFlags() | RequestContext.FLAG_REQUEST);
        return requestContext;
    }
}
