/*
 * Routes events to listeners filed under a group object and an event key. register files a
 * listener, unregister drops a whole group, and emit walks every group and calls each listener for
 * that key on the emitting thread. A shared instance comes from getDefault; register and emit lock
 * the instance, unregister does not.
 */
package com.dx168.framework.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventEmitter {

    private final static EventEmitter defaultInstance = new EventEmitter();

    /**
     * Concurrent maps and copy-on-write lists let emit iterate while groups are removed without a
     * ConcurrentModificationException.
     */
    private Map<Object, Map<EventKey, List<OnEventListener>>> mGroupMap = new ConcurrentHashMap<>();

    public static EventEmitter getDefault() {
        return defaultInstance;
    }

    /**
     * 监听事件
     */
    public synchronized void register(Object group, EventKey event, OnEventListener listener) {
        if (group == null) {
            throw new IllegalArgumentException("group can not be null!");
        }
        if (event == null) {
            throw new IllegalArgumentException("event can not be null!");
        }
        // A null listener is ignored, while a null group or event throws.
        if (listener != null) {
            Logger.e("register event: " + event.getDesc());

            // Synchronized, so two threads registering a new group or event at once share one map
            // and one list.
            Map<EventKey, List<OnEventListener>> listenerMap = mGroupMap.get(group);
            if (listenerMap == null) {
                listenerMap = new ConcurrentHashMap<>();
                mGroupMap.put(group, listenerMap);
            }

            List<OnEventListener> listenerSet = listenerMap.get(event);
            if (listenerSet == null) {
                listenerSet = new CopyOnWriteArrayList<>();
                listenerMap.put(event, listenerSet);
            }

            // The equals check means one listener registered twice under one group and event runs
            // once per emit, but under two groups it runs twice.
            if (!listenerSet.contains(listener)) {
                listenerSet.add(listener);
            }
        }
    }

    /**
     * 取消监听事件
     */
    public void unregister(Object group) {
        // Removes the group's listeners for all events; a null group throws NullPointerException
        // from ConcurrentHashMap.
        mGroupMap.remove(group);
    }

    /**
     * 触发事件
     */
    public void emit(EventKey event) {
        emit(event, null);
    }

    public synchronized void emit(EventKey event, Object data) {
        if (event == null) {
            throw new IllegalArgumentException("event can not be null!");
        }
        Logger.e("emit event: " + event.getDesc() + " ,data: " + (data == null?"":data.toString()));

        // Group order follows the hash map, so there is no fixed order across groups, and a
        // listener that throws stops delivery to the rest.
        for (Map.Entry<Object, Map<EventKey, List<OnEventListener>>> entry : mGroupMap.entrySet()) {
            Map<EventKey, List<OnEventListener>> listenerMap = entry.getValue();
            if (listenerMap != null) {
                List<OnEventListener> listenerSet = listenerMap.get(event);
                if (listenerSet != null) {
                    for (OnEventListener lis : listenerSet) {
                        // Listeners run under this emitter's lock, so an emit from inside a
                        // listener re-enters, while other threads wait.
                        lis.onEvent(event, data);
                    }
                }
            }
        }
    }

    public interface OnEventListener {
        public void onEvent(EventKey event, Object data);
    }

    public interface EventKey {
        public String getDesc();
    }
}
