/*
 * Declares the device-state permission name as a single string constant.
 */
package com.welrirex.app;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_STATE="com.ut.permission.DEVICE_STATE";
    }
}
