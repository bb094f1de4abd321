/*
 * Event keys for EventEmitter; each carries a Chinese description returned by getDesc.
 */
package com.valnovia.a3ewritten.basic;

import com.dx168.framework.utils.EventEmitter;

/**
 * 事件
 */
public enum EWEvent implements EventEmitter.EventKey {

    LOGIN("用户登录"),
    LOGOUT("用户注销");

    private String desc;

    EWEvent(String desc) {
        this.desc = desc;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
