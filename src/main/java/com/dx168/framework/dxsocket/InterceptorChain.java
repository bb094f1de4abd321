/*
 * An interceptor that holds other interceptors, which can be added or removed.
 */
package com.dx168.framework.dxsocket;

public interface InterceptorChain extends Interceptor{
    void addInterceptor(Interceptor interceptor);
    void removeInterceptor(Interceptor interceptor);
}
