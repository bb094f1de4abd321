/*
 * Holds all pending request contexts and notify registrations in one synchronized list and sends
 * requests through the client's current connection. It routes incoming packets back to those
 * contexts by command and packet id. As a connection listener it resends unsent requests on
 * connect; as a packet listener it runs response interceptors and then dispatches. A request
 * context leaves the list when its answer arrives, when an interceptor consumes it, or when it
 * times out. Notify registrations stay until removed by group or by a filter.
 */
package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.callback.ResponseHandler;
import com.dx168.framework.dxsocket.tcp.ConnectionListener;
import com.dx168.framework.dxsocket.tcp.Packet;
import com.dx168.framework.dxsocket.tcp.PacketListener;
import com.dx168.framework.dxsocket.tcp.SocketConnection;
import com.dx168.framework.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultRequestQueue implements RequestQueue,ConnectionListener,PacketListener {
    /**
     * Single calls are synchronized by the wrapper. Iteration must hold the list's own lock, as
     * getRequestContext() and clearAll() do.
     */
    private List<RequestContext> mRequestContextList = Collections.synchronizedList(new ArrayList<RequestContext>());
    private final AbsSocketClient mSocketClient;
    public DefaultRequestQueue(AbsSocketClient socketClient) {
        this.mSocketClient = socketClient;
        // Registers itself as a connection listener under its own instance as group.
        mSocketClient.addConnectionListener(this,this);
    }

    @Override
    public void addRequestContext(RequestContext context) {
        // Runs on every add, including re-adds, so the UI handler, read timeout and timeout
        // listener are always reset.
        prepareContext(context);
        // contains() relies on RequestContext.equals. A request already in the list is sent again
        // without a second entry; a notify context already in the list is rejected.
        boolean existed = mRequestContextList.contains(context);
        if (existed){
            if ((context.getFlags()&RequestContext.FLAG_REQUEST)!=0){
                sendRequest(context);
            }else if ((context.getFlags()&RequestContext.FLAG_NOTIFY)!=0){
                throw new IllegalStateException("Notify context Already registered");
            }
        }else{
            mRequestContextList.add(context);
            // A new notify context is only stored here. It does nothing until a packet with one of
            // its commands arrives.
            if ((context.getFlags()&RequestContext.FLAG_REQUEST)!=0){
                sendRequest(context);
            }else if ((context.getFlags()&RequestContext.FLAG_NOTIFY)!=0){
            }else{
                throw new IllegalStateException("Invalid context !!");
            }
        }
    }

    protected void prepareContext(final RequestContext context) {
        context.setUiHandler(mSocketClient.getUiThreadHandler());
        // The read timeout comes from the client's Configuration, so every context gets the same
        // value.
        context.setReadTimeout(mSocketClient.getConfiguration().getReadTimeout());
        context.setOnRequestTimeoutListener(new RequestContext.OnRequestTimeoutListener() {
            @Override
            public void onRequestTimeout() {
                RequestTimeoutException exception = new RequestTimeoutException("网络异常，请检查网络连接");
                context.sendFailureMessage(context.getRequestCommand(),exception);
                // A timed-out request leaves the queue, so a late answer no longer reaches it.
                removeRequestContext(context);
            }
        });
    }

    protected void sendRequest(RequestContext context) {
        if (context!=null){
            if ((context.getFlags()&RequestContext.FLAG_REQUEST)==0){
                throw new IllegalStateException("Invalid request context!");
            }
            // The start callback fires before the connection check, even for a request that then
            // waits for a connection.
            context.sendStartMessage();
            // 需要等待连接建立后再发送
            if ((context.getFlags()&RequestContext.FLAG_CHECK_CONNECT_STATUS)!=0&&((context.getFlags()&RequestContext.FLAG_CHECK_CONNECT_STATUS)==0||!mSocketClient.isConnected())){
                Logger.e("connect closed ,wait ... ");
                return;
            }else{
                Logger.e("connected , send request ...");
            }
            InterceptorChain chain = mSocketClient.getInterceptorChain();
            try {
                if (chain!=null){
                    // An intercepted request is finished and removed without any packet being
                    // sent.
                    boolean intercepted = chain.postRequestHandle(context);
                    if (intercepted) {
                        context.sendFinishMessage();
                        removeRequestContext(context);
                        return;
                    }

                }
                // A false result leaves FLAG_REQUEST_ALREADY_SEND clear, so the request is retried
                // on the next connect.
                if (sendPacket(context.getRequestPacket())){
                    // FLAG_REQUEST_ALREADY_SEND marks the packet as sent; executeAllRequestContext
                    // only resends contexts without it.
                    context.setFlags(context.getFlags()|RequestContext.FLAG_REQUEST_ALREADY_SEND);
                    onPacketSend(context);
                }
            } catch (Exception e) {
                // On an exception the context stays in the list, with its sent flag set only if
                // sendPacket had already returned true.
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclass hook, called only after a packet went to a connection object.
     */
    protected void onPacketSend(RequestContext context) {

    }

    protected boolean sendPacket(Packet requestPacket) {
        // A true result only means a connection object existed and received the packet.
        if (mSocketClient.getSocketConnection()!=null){
            mSocketClient.getSocketConnection().sendPacket(requestPacket);
            return true;
        }
        return false;
    }

    @Override
    public void removeRequestContext(RequestContext context) {
        mRequestContextList.remove(context);
    }

    @Override
    public void removeRequestContexts(List<RequestContext> requestContexts) {
        mRequestContextList.removeAll(requestContexts);
    }

    @Override
    public List<RequestContext> getRequestContext(Filter filter) {
        if (filter == null) {
            throw new RuntimeException("filter can not be null");
        }
        // Returns a new list, so callers can remove the matches from the queue while iterating the
        // result.
        List<RequestContext> resultList = new ArrayList<>();
        // The filter runs while holding the list's lock.
        synchronized (mRequestContextList) {
            for (RequestContext context : mRequestContextList) {
                if (filter.filter(context)) {
                    resultList.add(context);
                }
            }
        }
        return resultList;
    }

    @Override
    public void clear(Filter filter) {
        // The matches are destroyed first and then removed as a batch.
        List<RequestContext> resultList = getRequestContext(filter);
        for (RequestContext context:resultList){
            context.destroy();
        }
        removeRequestContexts(resultList);
    }

    @Override
    public void clearAll() {
        synchronized (mRequestContextList) {
            for (RequestContext context:mRequestContextList){
                context.destroy();
            }
            mRequestContextList.clear();
        }
    }

    @Override
    public boolean shouldProcess(Packet packet) {
        // Only packets with content and a non-null command pass this check.
        if (packet!=null&&packet.getContent()!=null) {
            Command command = packet.getCommand();
            return command != null;
        }else{
            return false;
        }
    }

    @Override
    public void processPacket(final Packet packet,final  SocketConnection socketConnection) {
        // Response interceptors run first. A packet they consume is never dispatched to handlers.
        boolean intercepted = invokePostResponseHandle(packet);
        if (!intercepted){
            boolean dispatch = prepareDispatchPacket(packet);
            if (dispatch) {
                dispatchPacket(packet);
            }
        }
    }

    /**
     * 处理分发一些包的逻辑
     * @param packet
     * @return 分发true ，不分发 false
     */
    protected boolean prepareDispatchPacket(Packet packet) {
        // Hook for subclasses to drop packets before dispatch. By default every packet is
        // dispatched.
        return true;
    }

    protected void dispatchPacket(final Packet packet) {
        if (packet.getContent().contains("test--refresh")) {
            System.out.println("ass");
        }
        final Command command = packet.getCommand();
        List<RequestContext> relativeContexts = getRequestContext(new Filter() {
            @Override
            public boolean filter(RequestContext context) {
                // The command is compared by identity, so the packet factory must return the same
                // Command instances the contexts hold. A context matches as a request for this
                // command or as a notify registration for it.
                return command == context.getRequestCommand() || context.getNotifyCommandList().contains(command);
            }
        });
        Set<ResponseHandler> alreadyCallHandlers = new HashSet<>();
        List<RequestContext> prepareDelContexts = new ArrayList<>();
        for (RequestContext context : relativeContexts) {
            // A request context is answered only when its packet id equals the incoming one. Other
            // requests for the same command wait for their own reply.
            if ((context.getFlags() & RequestContext.FLAG_REQUEST) != 0 && context.getRequestPacket() != null && context.getRequestPacket().getPacketId().equals(packet.getPacketId())) {
                prepareDelContexts.add(context);
                if (context.getResponseHandler()!=null&&!alreadyCallHandlers.contains(context.getResponseHandler())){
                    // Recording the handler makes later notify contexts with the same handler skip
                    // this packet in the loop. For example, H answered as request id 7 does not
                    // also get packet 7 as a notification.
                    alreadyCallHandlers.add(context.getResponseHandler());
                }
                context.sendSuccessMessage(command, packet.getContent());
            }
            if ((context.getFlags() & RequestContext.FLAG_NOTIFY) != 0 && context.getResponseHandler()!=null&&!alreadyCallHandlers.contains(context.getResponseHandler())) {
                context.sendSuccessMessage(command, packet.getContent());
            }
        }
        if (prepareDelContexts!=null&&prepareDelContexts.size()>0){
            // Answered requests are removed after the loop, in one batch.
            removeRequestContexts(prepareDelContexts);
        }
    }


    protected boolean invokePostResponseHandle(final Packet packet) {
        boolean result = false;
        InterceptorChain chain = mSocketClient.getInterceptorChain();
        try {
           // Returns false, so the caller dispatches, when there is no chain or no interceptor
           // takes the packet.
           if (chain==null||!chain.postResponseHandle(packet.getCommand(),packet)){
               //没有拦截器，或拦截器返回 false 表示此包未被拦截，继续分发
               return result;
           }
            List<RequestContext> contextList = getRequestContext(new Filter() {
                @Override
                public boolean filter(RequestContext context) {
                    // (flags | FLAG_REQUEST) is never zero, so any context with a matching packet id
                    // is selected here, whatever its type.
                    return (context.getFlags() | RequestContext.FLAG_REQUEST) != 0 && context.getRequestPacket()!=null&&context.getRequestPacket().getPacketId().equals(packet.getPacketId());
                }
            });
            // When a packet is intercepted, only the first context with the same packet id is
            // finished and removed. Its success callback is never called.
            if (contextList!=null&&contextList.size()>0&& contextList.get(0)!=null){
                RequestContext context = contextList.get(0);
                context.sendFinishMessage();
                removeRequestContext(context);
            }
            result = true;

        }catch (Exception e){
            // If the chain throws, the result stays false and the packet is dispatched as usual.
            e.printStackTrace();
        }
        return result;
    }

    public AbsSocketClient getSocketClient() {
        return mSocketClient;
    }

    /**
     * Sends every queued request not yet marked sent (FLAG_REQUEST_ALREADY_SEND clear); called on
     * each connect and reconnect.
     */
    public void executeAllRequestContext() {
        Logger.d("执行队列中的所有请求");
        // Collects first and then sends, so the list lock is not held while sendRequest() runs.
        List<RequestContext> prepareExecuteList = getRequestContext(new Filter() {
            //未发送的request请求
            @Override
            public boolean filter(RequestContext context) {
                boolean request = (context.getFlags() & RequestContext.FLAG_REQUEST) != 0;
                boolean sendPacket = (context.getFlags() & RequestContext.FLAG_REQUEST_ALREADY_SEND) == 0;
                return  request&&sendPacket;
            }
        });

        for (RequestContext context : prepareExecuteList) {
            sendRequest(context);
        }
    }


    @Override
    public void connected(SocketConnection connection) {
        // Every connect, the first one or a reconnect, flushes the requests queued while
        // disconnected.
        executeAllRequestContext();
    }

    @Override
    public void reconnectingIn(int time) {

    }

    @Override
    public void connectionClosed() {
    }

    @Override
    public void connectionClosedOnError(Exception e) {
    }
}
