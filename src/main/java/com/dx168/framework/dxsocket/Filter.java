/*
 * Predicate that selects request contexts for queue lookup and removal.
 */
package com.dx168.framework.dxsocket;

public interface Filter {
    boolean filter(RequestContext context);
}
