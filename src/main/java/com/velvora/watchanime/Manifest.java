/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.velvora.watchanime;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velvora.watchanime.permission.C2D_MESSAGE";
    }
}
