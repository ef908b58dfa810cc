/*
 * Lists result codes, each pairing an MT-prefixed code with a message; toString renders them as
 * [code]message, for example [MT00000001]OK. Because enum constants are shared, the setters change
 * the value for every user of that constant.
 */
package com.media.utils;

public enum ResultCode {
	
    OK("MT00000001", "OK"),
    EOF("MT00000002", "EOF"),
    UNKOWN("MT00000010", "Unkown Error"),
    OBJ_NULL("MT00000011", "Object is NULL");
    
    
    ResultCode(String code, String message) {
        this.setCode(code);
        this.setMessage(message);
    }

    private String code;

    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String m) {
        this.message = m;
    }

    @Override
    public String toString() {
        return "[" + this.code + "]" + this.message;
    }
}
