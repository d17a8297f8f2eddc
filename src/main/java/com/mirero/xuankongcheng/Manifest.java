/*
 * Holds the name of one custom permission, under the app's package, as a compile-time constant.
 */
package com.mirero.xuankongcheng;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mirero.xuankongcheng.permission.JPUSH_MESSAGE";
    }
}
