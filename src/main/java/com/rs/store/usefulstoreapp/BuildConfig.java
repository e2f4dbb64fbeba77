package com.rs.store.usefulstoreapp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
