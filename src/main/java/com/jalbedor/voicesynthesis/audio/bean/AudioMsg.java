package com.jalbedor.voicesynthesis.audio.bean;

/**
 * Posted on EventBus when an audio task ends: the file it made and what happened.
 */
public class AudioMsg {
    public String path;
    public String msg;

    public AudioMsg(String path, String msg) {
        this.path = path;
        this.msg = msg;
    }
}
