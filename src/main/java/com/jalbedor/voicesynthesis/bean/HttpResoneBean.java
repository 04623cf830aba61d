package com.jalbedor.voicesynthesis.bean;

/**
 * A server answer that carries only a code (200 on success) and a message.
 */
public class HttpResoneBean {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
