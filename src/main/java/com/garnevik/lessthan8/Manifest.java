/*
 * Holds this package's custom permission name as a compile-time string constant.
 */
package com.garnevik.lessthan8;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.garnevik.lessthan8.permission.C2D_MESSAGE";
    }
}
