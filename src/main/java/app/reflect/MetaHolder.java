/*
 * Holds two static values set once at class load: the kotlin Metadata annotation class and a fresh
 * Object returned by getLock.
 */
package app.reflect;

import kotlin.Metadata;

public final class MetaHolder {
    private static final Class<Metadata> metadataClass;
    private static final Object lock;

    public static final Object getLock() {
        return MetaHolder.lock;
    }

    public static final Class getMetadataClass() {
        return MetaHolder.metadataClass;
    }

    static {
        metadataClass = Metadata.class;
        lock = new Object();
    }
}
