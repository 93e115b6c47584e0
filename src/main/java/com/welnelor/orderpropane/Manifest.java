package com.welnelor.orderpropane;

public final class Manifest {

    /**
     * Permission names built from the app id "com.welnelor.myexpressoil".
     */
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.welnelor.myexpressoil.androidmapsv2.permission.MAPS_RECEIVE";
        public static final String REFRESH = "com.welnelor.myexpressoil.permission.REFRESH";
    }
}
