package com.valnovia.a3ewritten.basic;

/**
 * 服务器返回的信封：数据放在 obj 字段
 */
public class ObjBean<T> {

    /**
     * No setter: obj can only be filled by field access, such as reflection.
     */
    private T obj;

    public T getObj() {
        return obj;
    }
}
