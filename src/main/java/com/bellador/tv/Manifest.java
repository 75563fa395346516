/*
 * Holds one custom permission name as a string constant for use in code.
 */
package com.bellador.tv;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String GetuiService="getui.permission.GetuiService";
    }
}
