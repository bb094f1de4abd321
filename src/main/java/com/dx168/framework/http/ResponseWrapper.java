package com.dx168.framework.http;

import okhttp3.Response;

/**
 * Carries the response plus its raw text in obj2 and parsed value in obj1 between parse and
 * delivery.
 */
public class ResponseWrapper {
    Response base;

    Object obj2; //无论返回字符串还是二进制数据什么的都人String类型

    Object obj1; //无论返回json还是String或者也可能为null

    Object obj3; //预留数据

    public ResponseWrapper(Response response) {
        base = response;
    }
}
