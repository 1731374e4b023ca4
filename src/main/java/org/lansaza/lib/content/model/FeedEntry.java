/*
 * Immutable view of one parsed feed item: its title, description, link, publication time in UTC
 * and a single image URL. The constructor copies fields from a ROME SyndEntry, using an empty
 * description and the current time when these are missing. It then resolves the image from the
 * description's HTML, from the entry's content bodies or from media RSS thumbnails.
 */
package org.lansaza.lib.content.model;

import com.rometools.modules.mediarss.MediaEntryModule;
import com.rometools.modules.mediarss.types.Metadata;
import com.rometools.rome.feed.module.Module;
import com.rometools.rome.feed.synd.SyndContent;
import com.rometools.rome.feed.synd.SyndEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class FeedEntry {
    private final String title;
    private final String description;
    private final DateTime publishedDate;
    private final String imageUrl;
    private final String link;
    /**
     * Captures the src value of an img tag in any letter case, quoted with single or double
     * quotes; for <IMG alt='x' src="a.jpg"> group 1 is a.jpg. At least one character must sit
     * between img and src.
     */
    private static final Pattern imgSrcPattern = Pattern.compile("<[iI][mM][gG][^>]+[sS][rR][cC]\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>");

    FeedEntry(SyndEntry entry) {
        title = entry.getTitle();
        description = entry.getDescription() != null ? entry.getDescription().getValue() : "";
        link = entry.getLink();
        publishedDate = new DateTime(entry.getPublishedDate() != null ? entry.getPublishedDate().getTime() : System.currentTimeMillis(), DateTimeZone.UTC);
        // Must come after description is set, because resolveImageUrl matches against that field.
        imageUrl = resolveImageUrl(entry);

    }

    /**
     * Lookup order is the description's img, then the first content body containing one, then the
     * first media thumbnail. The thumbnail is returned directly, without HTML unescaping.
     */
    private String resolveImageUrl(SyndEntry entry) {
        String url = "";
        Matcher m = imgSrcPattern.matcher(description);
        if (m.find()) {
            url = m.group(1);
        }
        // Content bodies are scanned only when the description yielded nothing, and the first body
        // with a match wins.
        if (StringUtils.isEmpty(url) && entry.getContents() != null) {
            for (SyndContent s: entry.getContents()) {
                Matcher m1 = imgSrcPattern.matcher(s.getValue());
                if (m1.find()) {
                    url = m1.group(1);
                    break;
                }
            }
        }
        if (!StringUtils.isEmpty(url)) {
            try {
                // If unescaping throws, the unconverted url is kept.
                url = StringEscapeUtils.unescapeHtml4(url);
            } catch (Exception ignore) {
                //noinspection EmptyCatchBlock
            }
        }
        // Thumbnails are a last resort, tried only when no img src was found in the HTML; the
        // first media module that has a thumbnail decides the result.
        if (StringUtils.isEmpty(url) && entry.getModules() != null) {
            for (Module mod : entry.getModules()) {
                if (mod instanceof MediaEntryModule) {
                    MediaEntryModule emm = (MediaEntryModule) mod;
                    Metadata metadata = emm.getMetadata();
                    if (metadata != null) {
                        if (metadata.getThumbnail() != null && metadata.getThumbnail().length > 0) {
                            return metadata.getThumbnail()[0].getUrl().toString();
                        }
                    }
                }
            }
        }
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public DateTime getPublishedDate() {
        return publishedDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }
}
