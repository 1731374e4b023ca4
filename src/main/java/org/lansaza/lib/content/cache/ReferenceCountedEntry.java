package org.lansaza.lib.content.cache;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reference-counted resource holder. releaseIfUnused frees resources at once when nothing holds
 * the entry; otherwise it defers until the last release().
 */
public abstract class ReferenceCountedEntry<OutputType> {
    private static final String logTag = AppLog.getTag(ReferenceCountedEntry.class);
    private boolean released = false;
    private boolean pendingRelease = false;

    private final AtomicInteger referenceCount = new AtomicInteger(0);
    private long timestamp = System.currentTimeMillis();

    public boolean isMemoryCacheable() {
        return true;
    }

    ReferenceCountedEntry() {
    }

    public abstract int getSize();

    public long getTimestamp() {
        return timestamp;
    }

    @Nullable
    public abstract OutputType getOutput();

    public boolean isReleased() {
        return released;
    }

    /**
     * Acquire this entry. When no longer needed, this entry must be released.
     *
     * @return the underlying resource
     */
    public synchronized OutputType acquire() {
        // Each acquire() must be paired with exactly one release().
        referenceCount.incrementAndGet();
        return getOutput();
    }

    /**
     * Release underlying resources if currently not in use, otherwise mark them
     * to be released once the last reference is released.
     */
    public final synchronized void releaseIfUnused() {
        // While still acquired, the entry is only marked pending.
        if (referenceCount.get() > 0) {
            pendingRelease = true;
        } else if (!isReleased()) {
            // A false result leaves the entry unreleased, so a later call retries.
            released = releaseResources();

        }
    }

    protected abstract boolean releaseResources();

    public synchronized void release() {
        // The deferred release runs once the count reaches zero. The count is then reset to 0, in
        // case unmatched release() calls drove it negative.
        if (referenceCount.decrementAndGet() <= 0 && pendingRelease) {
            pendingRelease = false;
            releaseIfUnused();
            referenceCount.set(0);
        }
    }


}
