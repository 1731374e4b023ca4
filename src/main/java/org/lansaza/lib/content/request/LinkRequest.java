/*
 * Pulls URL links out of a source's text and caches them, up to a limit, as a TextListContent
 * entry. loadFromSource reads the source as a stream, file or string with the default charset and
 * passes the text to extractLinks. extractLinks scans it with autolink limited to URL links, keeps
 * each link in which the builder's separator pattern finds a match, and stops at the limit. The
 * extractor is built on first use and reused by later calls on the same request.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.TextListContent;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.DefaultTransformer;
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class LinkRequest extends ContentRequest<String[], TextListContent, LinkRequest> {

    private final String pattern;
    private final int limit;
    /**
     * Created lazily in extractLinks and kept for later calls on this request, so it is not final.
     */
    private LinkExtractor linkExtractor = null;

    protected LinkRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        // The separator is treated as a regular expression, not a literal string. With the default
        // "/", any link containing a slash is kept.
        this.pattern = Builder.getSeparator(builder);
        this.limit = Builder.getLimit(builder);
    }

    private String[] extractLinks(String data) throws Exception {
        if (linkExtractor == null) {
            linkExtractor = LinkExtractor.builder()
                    .linkTypes(EnumSet.of(LinkType.URL))
                    .build();
        }
        List<String> links = new LinkedList<>();
        // Compiled again on every call. An invalid pattern throws PatternSyntaxException, which
        // propagates out of loadFromSource.
        Pattern pattern = Pattern.compile(this.pattern);
        Iterable<LinkSpan> linkSpans = linkExtractor.extractLinks(data);
        for (LinkSpan linkSpan : linkSpans) {
            // Span indices point into data, with the end index exclusive, so the substring is
            // exactly the detected link.
            String link = data.substring(linkSpan.getBeginIndex(), linkSpan.getEndIndex());
            if (pattern.matcher(link).find()) {
                links.add(link);
                // The size is checked after a link is added. With a limit of 50, the 50th match
                // ends the loop, and a limit of 0 or less still keeps the first match.
                if (links.size() >= limit) {
                    break;
                }
            }
        }
        // Links keep the order in which they appear in the text.
        return links.toArray(new String[links.size()]);
    }

    @NonNull
    @Override
    protected TextListContent loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream) source.load(context)) {
                return createCacheEntry(source, extractLinks(IOUtils.toString(inputStream, Charset.defaultCharset())));
            }
        } else if (source.getOutputClass().equals(File.class)) {
            // The whole file is read into memory as one string before extraction.
            return createCacheEntry(source, extractLinks(FileUtils.readFileToString((File) source.load(context), Charset.defaultCharset())));
        } else if (source.getOutputClass().equals(String.class)) {
            return createCacheEntry(source, extractLinks((String) source.load(context)));
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<TextListContent> getCacheClass() {
        return TextListContent.class;
    }

    @NonNull
    @Override
    protected Class<String[]> getOutputClass() {
        return String[].class;
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        return new DefaultTransformer();
    }

    @Override
    @NonNull
    protected TextListContent createCacheEntry(@NonNull ContentSource source, @Nullable String[] data) {
        return new TextListContent.Builder(source, data).build();
    }

    public static class Builder extends ContentRequest.Builder<Builder, String[], LinkRequest> {

        /**
         * Defaults: links must contain "/" and at most 50 are kept.
         */
        private String separator = "/";
        private int limit = 50;

        protected Builder(@NonNull RequestManager ContentRequestManager, @NonNull String key) {
            super(ContentRequestManager, key);
        }

        static int getLimit(Builder builder) {
            return builder.limit;
        }

        static String getSeparator(Builder builder) {
            return builder.separator;
        }

        @Override
        protected LinkRequest createRequest(@NonNull Context context) {
            return new LinkRequest(context, this);
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public Builder setSeparator(@NonNull String separator) {
            this.separator = separator;
            return this;
        }

    }
}
