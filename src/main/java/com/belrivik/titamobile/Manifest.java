/*
 * Holds the JPUSH_MESSAGE custom permission name as a compile-time string constant.
 */
package com.belrivik.titamobile;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE= "com.belrivik.titamobile.permission.JPUSH_MESSAGE";
    }
}
