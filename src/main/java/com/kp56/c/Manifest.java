/*
 * Exposes one custom Android permission name as a constant for code references.
 */
package com.kp56.c;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.kp56.c.permission.JPUSH_MESSAGE";
    }
}
