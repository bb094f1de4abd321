/*
 * Holds pending RequestContexts and, as both a packet and a connection listener, receives incoming
 * packets and connection events; a Filter selects which contexts to clear or return.
 */
package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.tcp.ConnectionListener;
import com.dx168.framework.dxsocket.tcp.PacketListener;

import java.util.List;

public interface RequestQueue extends PacketListener, ConnectionListener {

    void addRequestContext(RequestContext requestContext);

    void removeRequestContext(RequestContext requestContext);

    void removeRequestContexts(List<RequestContext> requestContextList);

    void clearAll();

    void clear(Filter filter);

    List<RequestContext> getRequestContext(Filter filter);

}
