/*
 * Permission-name constants under the app's package, gathered as strings in the nested permission
 * class.
 */
package com.rennovex.carpp;

public final class Manifest {

    public Manifest() {
    }

    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.rennovex.carpp.permission.JPUSH_MESSAGE";
        public static final String RECEIVE_MSG = "com.rennovex.carpp.permission.RECEIVE_MSG";
        public static final String INCOMING_CALL = "com.rennovex.carpp.INCOMING_CALL";
    }
}
