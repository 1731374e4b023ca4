/*
 * Keeps broadcast values in a two-level map from a lowercased type to lowercased keys to
 * BroadcastEntry objects. addEntry adds or refreshes entries, getEntry reads them, and merge
 * copies another registry's data in. removeExpired prunes expired entries and any type left empty.
 * These methods lock on the static TAG string, so all registries share one lock.
 */
package org.lansaza.lib.plugins;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

import org.lansaza.lib.AppLog;

public class BroadcastRegistry extends HashMap<String, HashMap<String, BroadcastEntry>> {

    private static final String TAG = AppLog.getTag(BroadcastRegistry.class);

    public BroadcastRegistry() {}

    public void removeExpired() {
        long currentTimeMillis = System.currentTimeMillis();
        // Keys are gathered first and removed after the loop, because removing from a HashMap
        // while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> keysToRemove = new ArrayList<>();
        ArrayList<String> entriesRemove = new ArrayList<>();

        synchronized (TAG) {
            for (String key : keySet()) {
                entriesRemove.clear();
                HashMap<String, BroadcastEntry> entries = get(key);
                if (entries != null) {
                    for (String entryKey : entries.keySet()) {
                        BroadcastEntry entry = entries.get(entryKey);
                        // Collect expired entries for removal
                        if (entry != null && entry.isExpired(currentTimeMillis)) {
                            entriesRemove.add(entryKey);
                        }
                    }
                    for (String k : entriesRemove) {
                        entries.remove(k);
                    }
                    if (entries.size() == 0) {
                        keysToRemove.add(key);
                    }
                }
            }
            for (String k : keysToRemove) {
                remove(k);
            }
        }
    }

    @Nullable
    public BroadcastEntry getEntry(String type, String key) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return null;
        }
        // Lookups are lowercased the same way as stored keys, so "Music" and "music" reach the
        // same entry.
        type = type.toLowerCase();
        key = key.toLowerCase();
        synchronized (TAG) {
            if (!containsKey(type)) {
                return null;
            }
            HashMap<String, BroadcastEntry> entries = get(type);
            return entries.get(key);
        }
    }

    public boolean addEntry(String type, String key, String value) {
        type = type.toLowerCase();
        key = key.toLowerCase();

        synchronized (TAG) {
            HashMap<String, BroadcastEntry> entries = get(type);
            if (entries == null) {
                entries = new HashMap<>();
                put(type, entries);
            }

            // A new key returns true; an existing key keeps its entry and returns whatever refresh
            // reports for the new value.
            if (!entries.containsKey(key)) {
                entries.put(key, new BroadcastEntry(key, value));
                return true;
            } else {
                BroadcastEntry entry = entries.get(key);
                return entry.refresh(value);
            }
        }
    }

    public void merge(BroadcastRegistry reg) {
        if (reg == null) {
            return;
        }
        synchronized (TAG) {
            for (String type : reg.keySet()) {
                HashMap<String, BroadcastEntry> entries = reg.get(type);
                if (entries != null) {
                    for (String key : entries.keySet()) {
                        BroadcastEntry entry = entries.get(key);
                        if (entry != null) {
                            // addEntry takes the same lock again, which does not block because
                            // Java monitors are reentrant; only the data string is carried over,
                            // so each copy becomes a new or refreshed entry here.
                            this.addEntry(type, key, entry.getData());
                        }
                    }
                }
            }
        }
        // Pruning runs after the merge lock is released and takes the lock again itself.
        removeExpired();
    }
}
