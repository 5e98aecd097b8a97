package com.weldavik.start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The phone's native image memory: Fresco keeps downloaded images in memory that its native library
 * (libimagepipeline.so, shipped in the app for the phone's processor) allocates, which no JVM can load. Here that
 * library's functions work on Java arrays: each block gets its own address range (block number in the high 32 bits,
 * offset in the low ones). Named in robolectric.properties, so the tests and the start command both have it.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class NativeImageMemory {
    private static final Map<Long, byte[]> blocks = new ConcurrentHashMap<>();
    private static final AtomicLong next = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
        // the native library needs no loading here
    }

    @Implementation
    protected static long nativeAllocate(int size) {
        long block = next.getAndIncrement();
        blocks.put(block, new byte[size]);
        return block << 32;
    }

    @Implementation
    protected static void nativeFree(long address) {
        blocks.remove(address >>> 32);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] target, int offset, int count) {
        System.arraycopy(blocks.get(address >>> 32), (int) address, target, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] source, int offset, int count) {
        System.arraycopy(source, offset, blocks.get(address >>> 32), (int) address, count);
    }

    @Implementation
    protected static void nativeMemcpy(long to, long from, int count) {
        System.arraycopy(blocks.get(from >>> 32), (int) from, blocks.get(to >>> 32), (int) to, count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        return blocks.get(address >>> 32)[(int) address];
    }
}
