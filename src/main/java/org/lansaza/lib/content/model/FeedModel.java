/*
 * Copies a ROME SyndFeed into plain fields once, at construction. A missing title, description or
 * link becomes an empty string, and each SyndEntry becomes a FeedEntry kept in an unmodifiable
 * list. getSize gives FeedCache its weight.
 */
package org.lansaza.lib.content.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rometools.rome.feed.synd.SyndEntry;
import com.rometools.rome.feed.synd.SyndFeed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Immutable snapshot of a syndication feed: its title, description, link and items.
 */
public class FeedModel {
    private final String title;
    private final String description;
    private final String link;
    private final List<FeedEntry> entries;

    public FeedModel(@NonNull SyndFeed feed) {
        // Null becomes "", so the getters and getSize never meet null in these three fields.
        title = feed.getTitle() != null ? feed.getTitle() : "";
        description = feed.getDescription() != null ? feed.getDescription() : "";
        link = feed.getLink() != null ? feed.getLink() : "";
        List<FeedEntry> items = new ArrayList<>();
        for (SyndEntry entry : feed.getEntries()) {
            items.add(new FeedEntry(entry));
        }
        // Callers of getEntries can read the list, but any attempt to change it throws
        // UnsupportedOperationException.
        entries = Collections.unmodifiableList(items);
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getLink() {
        return link;
    }

    @NonNull
    public List<FeedEntry> getEntries() {
        return entries;
    }

    /**
     * The item at index, or null past the end.
     */
    @Nullable
    public FeedEntry getEntry(int index) {
        // A negative index also gives null.
        return index >= 0 && index < entries.size() ? entries.get(index) : null;
    }

    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Estimated size in cache units: two bytes per character of the texts kept.
     */
    public int getSize() {
        int size = (title.length() + description.length() + link.length()) * 2;
        for (FeedEntry e : entries) {
            // Item texts may be null and then count 0, and each item adds a fixed 16. Example: a
            // 4-character title, an empty description and a 10-character link give 28; one item
            // with texts of 5, 20 and 12 characters and no image adds 37*2+16 = 90, for a total of
            // 118.
            size += (length(e.getTitle()) + length(e.getDescription()) + length(e.getLink()) + length(e.getImageUrl())) * 2 + 16;
        }
        return size;
    }

    private static int length(@Nullable String s) {
        return s == null ? 0 : s.length();
    }
}
