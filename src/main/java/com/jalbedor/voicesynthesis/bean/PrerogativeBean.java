package com.jalbedor.voicesynthesis.bean;

/**
 * The VIP privileges. PrerogativeVipAdapter shows fixed rows, one per privilege.
 */
public class PrerogativeBean {

    public static class Prerogative {
    }
}
