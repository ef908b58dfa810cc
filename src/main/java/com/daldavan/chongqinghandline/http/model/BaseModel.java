/*
 * Pairs the shared request head with the caller's parameters for one request. The head is built
 * from the application context each time an instance is made.
 */
package com.daldavan.chongqinghandline.http.model;

import com.daldavan.chongqinghandline.PekingApplication;
import com.daldavan.chongqinghandline.http.utils.RequestHeaderUtils;

/**
 * 请求体: {"head": 公共请求头, "body": 参数}
 */
public class BaseModel {

    private Head head;
    private Body body;

    public BaseModel(Body body) {
        this.head = RequestHeaderUtils.getHead(PekingApplication.getPekingAppContext());
        this.body = body;
    }
}
