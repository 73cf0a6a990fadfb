/*
 * Exposes one permission name as a string constant, grouped under a nested permission class.
 */
package com.weltelix.kangzhidoctor.activity;

public final class Manifest {
    public static final class permission {
        /**
         * A compile-time constant, so code referencing it inlines the literal value.
         */
        public static final java.lang.String GetuiService="getui.permission.GetuiService";
    }
}
