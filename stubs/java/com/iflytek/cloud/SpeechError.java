// Stand-in for the iFlytek speech SDK's SpeechError (a cloud voice service no registry serves).
package com.iflytek.cloud;

/**
 * Why a synthesis session failed.
 */
public class SpeechError {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /** The description, with the error code when withCode is true. */
    public String getPlainDescription(boolean withCode) {
        return withCode ? description + "（错误码：" + code + "）" : description;
    }
}
