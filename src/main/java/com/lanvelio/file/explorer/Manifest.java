/*
 * Holds the package's custom permission name as a string constant.
 */
package com.lanvelio.file.explorer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanvelio.file.explorer.permission.C2D_MESSAGE";
    }
}
