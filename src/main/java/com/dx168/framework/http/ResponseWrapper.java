package com.dx168.framework.http;

import okhttp3.Response;

/**
 * Carries the response plus its raw text in rawBody and parsed value in parsedBody between parse
 * and delivery.
 */
public class ResponseWrapper {
    Response base;

    Object rawBody; //无论返回字符串还是二进制数据什么的都人String类型

    Object parsedBody; //无论返回json还是String或者也可能为null

    Object reserved; //预留数据

    public ResponseWrapper(Response response) {
        base = response;
    }
}
