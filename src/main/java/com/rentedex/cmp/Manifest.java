/*
 * Holds the app's custom permission names as string constants.
 */
package com.rentedex.cmp;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.microcental.cmp.zgrddb.permission.MIPUSH_RECEIVE";
        public static final String zgrddb = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.microcental.cmp.zgrddb";
    }
}
