// Stand-in for the iFlytek speech SDK's InitListener (a cloud voice service no registry serves).
package com.iflytek.cloud;

/**
 * Told on the main thread whether a new synthesizer can be used.
 */
public interface InitListener {
    void onInit(int code);
}
