/*
 * Holds the app's custom permission name as a string constant nested under permission.
 */
package com.elterel.app1;

public final class Manifest {
    public static final class permission {
        /**
         * com.elterel.app1.permission.C2D_MESSAGE
         */
        public static final String C2D_MESSAGE = "com.elterel.app1.permission.C2D_MESSAGE";
    }
}
