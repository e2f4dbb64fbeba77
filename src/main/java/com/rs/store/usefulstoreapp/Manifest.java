/*
 * Holds the app's custom push-message permission name as a string constant.
 */
package com.rs.store.usefulstoreapp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rs.store.usefulstoreapp.permission.JPUSH_MESSAGE";
    }
}
