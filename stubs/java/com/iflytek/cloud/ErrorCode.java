// Stand-in for the iFlytek speech SDK's ErrorCode (a cloud voice service no registry serves).
package com.iflytek.cloud;

/**
 * Result codes of the synthesizer.
 */
public class ErrorCode {
    public static final int SUCCESS = 0;
}
