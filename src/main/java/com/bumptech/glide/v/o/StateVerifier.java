package com.bumptech.glide.v.o;

import androidx.annotation.NonNull;

/**
 * Verifies at runtime that an object is not used after it has been recycled.
 *
 * <p>Uses may throw IllegalStateExceptions whenever an invalid state is encountered.</p>
 */
public abstract class StateVerifier {

    /**
     * The private constructor limits subclasses to the nested ones below.
     */
    private StateVerifier() {
    }

    /**
     * While this is false, newInstance() always returns DefaultStateVerifier. Setting it true
     * allocates an exception on every release.
     */
    private static final boolean DEBUG = false;

    @NonNull
    public static StateVerifier newInstance() {
        if (DEBUG) {
            return new GuardedStateVerifier();
        } else {
            return new DefaultStateVerifier();
        }
    }

    /**
     * Throws an IllegalStateException if the object has been marked as recycled by
     * {@link #setRecycled(boolean)}. Does nothing otherwise.
     */
    public abstract void throwIfRecycled();

    /**
     * Package-private, so only code in this package can change the recycled state.
     */
    abstract void setRecycled(boolean isRecycled);

    private static class DefaultStateVerifier extends StateVerifier {
        /**
         * Volatile so a release on one thread is seen by a check on another.
         */
        private volatile boolean isReleased;

        @Override
        public void setRecycled(boolean isRecycled) {
            this.isReleased = isRecycled;

        }

        @Override
        public void throwIfRecycled() {
            if (isReleased) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    // Keeps the stack trace of the release so it can be reported as the cause.
    private static class GuardedStateVerifier extends StateVerifier {
        private volatile RuntimeException recycledStackTrace;

        @Override
        void setRecycled(boolean isRecycled) {
            // Captures the stack at release time; the stack is cleared again when the object is
            // reused.
            recycledStackTrace = isRecycled ? new RuntimeException("Released") : null;
        }

        @Override
        public void throwIfRecycled() {
            if (recycledStackTrace != null) {
                throw new IllegalStateException("Already released", recycledStackTrace);
            }
        }
    }
}
