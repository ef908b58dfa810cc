/*
 * Common response head: server timestamp plus error code and message.
 */
package com.daldavan.chongqinghandline.model;

import java.io.Serializable;

public class BaseResponseHead implements Serializable {
    public long timestamp;
    public int error_code;
    public String error_msg;
}
