package com.bumptech.glide.v.o;

import android.util.Log;

import androidx.annotation.NonNull;

import androidx.core.util.Pools;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for creating object pools that build missing instances with a {@link Factory} and
 * reset instances when they are released.
 */
public final class FactoryPools {

    private static final String TAG = "FactoryPools";

    private FactoryPools() {
    }

    /**
     * listPool() passes 20 as a literal rather than this constant, so change both together.
     */
    private static final int DEFAULT_POOL_SIZE = 20;

    /**
     * Wraps the given pool so that missing items are created by the given factory and
     * {@link Poolable} items are marked as in use on acquire and as recycled on release.
     */
    @NonNull
    private static <T extends Poolable> Pools.Pool<T> wrap(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory) {
        // A Poolable pool released through this overload only has its verifier state changed;
        // nothing else is reset.
        return wrap(pool, factory, FactoryPools.<T>emptyResetter());
    }

    /**
     * Wraps the given pool so that missing items are created by the given factory, released
     * items are passed to the given resetter and {@link Poolable} items are marked as in use on
     * acquire and as recycled on release.
     */
    @NonNull
    private static <T> Pools.Pool<T> wrap(
            @NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    /**
     * Returns a Resetter that does nothing when reset.
     */
    @NonNull
    private static <T> Resetter<T> emptyResetter() {
        // The unchecked cast holds for any T because this resetter never touches its argument.
        return (Resetter<T>) EMPTY_RESETTER;
    }

    /**
     * Returns a wrapped simple pool of the given size.
     *
     * @param factory The factory responsible for producing instances of resources that can be
     *                recycled to avoid allocations of new instances.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> simplePool(int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> current = new Pools.SimplePool<T>(size);
        return wrap(current, factory);
    }

    /**
     * Returns a wrapped synchronized pool of the given size.
     *
     * @param factory The factory responsible for producing instances of resources that can be
     *                recycled to avoid allocations of new instances.
     */
    @NonNull
    public static <T extends Poolable> Pools.Pool<T> threadSafePool(
            int size, @NonNull Factory<T> factory) {
        Pools.Pool<T> current = new Pools.SynchronizedPool<T>(size);
        return wrap(current, factory);
    }

    private static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
        }
    };

    /**
     * Returns a {@link List} pool with a default size.
     *
     * @see #DEFAULT_POOL_SIZE
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool() {
        return listPool(20);
    }

    /**
     * Returns a {@link List} pool with the given size. Lists are cleared when released.
     *
     * <p>Note - the size is the size of the pool, not the lists it holds.
     *
     * @param size See {@link #threadSafePool(int, Factory)}.
     * @param <T> The type of items the list will hold.
     */
    @NonNull
    public static <T> Pools.Pool<List<T>> listPool(int size) {
        // Backed by the same pool type as threadSafePool.
        return FactoryPools.wrap(
                new Pools.SynchronizedPool<List<T>>(size),
                new Factory<List<T>>() {
                    @NonNull
                    @Override
                    public List<T> create() {
                        return new ArrayList<T>();
                    }
                },
                new Resetter<List<T>>() {
                    @Override
                    public void reset(@NonNull List<T> object) {
                        // Lists are cleared on release and created empty. So a list from acquire()
                        // starts empty, whether it is new or reused.
                        object.clear();
                    }
                });
    }

    /**
     * An object that carries a {@link StateVerifier} tracking whether it has been recycled.
     */
    public interface Poolable {
        @NonNull
        StateVerifier getVerifier();
    }

    /**
     * An interface for creating new instances of a resource.
     *
     * @param <T> The type of resource that will be produced.
     */
    public interface Factory<T> {
        T create();
    }

    /**
     * Interface for performing an action when an item is released.
     *
     * @param <T> The type of item the Resetter acts on.
     */
    public interface Resetter<T> {
        /**
         * Performs an action when an item is returned to the pool.
         *
         * @param object The returned object.
         */
        void reset(@NonNull T object);
    }

    /**
     * Pool that creates missing instances with a factory, resets released instances and marks
     * {@code Poolable} instances as recycled or in use.
     *
     * @param <T> The type of resource managed by the pool.
     */
    private static final class FactoryPool<T> implements Pools.Pool<T> {
        private final Pools.Pool<T> pool;
        private final Factory<T> factory;
        private final Resetter<T> resetter;

        FactoryPool(@NonNull Pools.Pool<T> pool, @NonNull Factory<T> factory, @NonNull Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // An empty pool yields null, so a new instance is built. acquire() returns null only
            // if the factory does.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                // The check avoids building the log string unless verbose logging is enabled.
                if (Log.isLoggable(TAG, Log.VERBOSE)) {
                    Log.v(TAG, "Created new " + result.getClass());
                }
            }
            // New and reused instances are both marked in use, so throwIfRecycled() passes after
            // acquire.
            if (result instanceof Poolable) {
                ((Poolable) result).getVerifier().setRecycled(false /*isRecycled*/);
            }
            return result;
        }

        // Releases the instance back into the wrapped pool.
        @Override
        public boolean release(@NonNull T instance) {
            // The item is marked recycled before it is reset and handed back. Any later use of a
            // stale reference then fails throwIfRecycled().
            if (instance instanceof Poolable) {
                ((Poolable) instance).getVerifier().setRecycled(true /*isRecycled*/);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }
}
