/*
 * Runs registered interceptors in insertion order on each outgoing request and incoming response,
 * and stops at the first one that returns true. The result reports whether any interceptor took
 * the call. An exception from one interceptor is printed and counted as not intercepting, so the
 * next one still runs.
 */
package com.dx168.framework.dxsocket;

import com.dx168.framework.dxsocket.tcp.Packet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultInterceptorChain implements InterceptorChain{
    /**
     * The copy-on-write list lets threads add or remove interceptors without locking while another
     * thread iterates.
     */
    private List<Interceptor> interceptors = new CopyOnWriteArrayList<Interceptor>();
    @Override
    public void addInterceptor(Interceptor interceptor) {
        // An interceptor that is already present, by equals, is not added a second time.
        if (!interceptors.contains(interceptor)){
            interceptors.add(interceptor);
        }
    }

    @Override
    public void removeInterceptor(Interceptor interceptor) {
        interceptors.remove(interceptor);
    }

    @Override
    public boolean postRequestHandle(RequestContext context) throws Exception {
        // Stays false when the list is empty, so the caller goes on to send the request.
        boolean result = false;
        // The copy-on-write list lets interceptors change while a request or response runs through.
        for (Interceptor interceptor:interceptors){
            try {
                if (interceptor.postRequestHandle(context)){
                    result = true;
                    // 如果此拦截器 返回true 不在将请求往下继续传递，直接返回
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    public boolean postResponseHandle(Command command, Packet responsePacket) throws Exception {
        // Example: with interceptors A and B, if A returns false and B returns true, the result is
        // true and later ones are not called.
        boolean result = false;
        for (Interceptor interceptor:interceptors){
            try {
                if (interceptor.postResponseHandle(command,responsePacket)){
                    result = true;
                    // 如果此拦截器 返回true 不在将请求往下继续传递，直接返回
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
