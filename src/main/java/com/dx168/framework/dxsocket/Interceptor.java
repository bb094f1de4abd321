package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.tcp.Packet;

/**
 * Returning true consumes the request or response so later interceptors never see it; calls may
 * arrive on several threads.
 */
public interface Interceptor {
     /**
     * return true 停止拦截 false 允许继续拦截
     * 全局区域 进行拦截
     */
    boolean postRequestHandle(RequestContext context) throws Exception;
    /**
     * return true 停止拦截 false 允许继续拦截
     * 全局区域 进行拦截
     */
    boolean postResponseHandle(Command command,Packet packet) throws Exception;
}
