/*
 * Evaluates an XPath expression against XML read from a source and caches the string result as a
 * JsonCache entry. loadFromSource reads a stream, file or string with the default charset and
 * passes the text to evaluate. evaluate strips disallowed control characters and the byte-order
 * mark, parses a DOM with external entity lookups answered by empty input, then compiles the
 * expression and evaluates it as a string. The XPath object is made once and reused; a new
 * DocumentBuilder is made on each call.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.JsonCache;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.ContentSourceProvider;
import org.lansaza.lib.content.source.DefaultTransformer;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class XPathRequest extends ContentRequest<String, JsonCache, XPathRequest> {

    private final String expression;
    /**
     * Created lazily on the first evaluate and kept for later calls on this request.
     */
    private XPath xpath = null;

    protected XPathRequest(@NonNull Context context, Builder builder) {
        super(context, builder);
        this.expression = Builder.getExpression(builder);
    }

    private String evaluate(String data) throws Exception {
        if (xpath == null) {
            xpath = XPathFactory.newInstance().newXPath();
        }
        // A fresh builder per call. The factory's default settings are used, so parsing is not
        // namespace-aware.
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // Remove control characters that are not allowed in XML before parsing
        String cleanXml = data.replaceAll("[\\x00-\\x08\\x0b\\x0c\\x0e-\\x1f\\ufeff]", "")
               .trim();
        // External entities and DTDs are read as empty, so the parser fetches nothing
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // Malformed XML throws a SAXException, which propagates out of loadFromSource. Trimming
        // first lets a declaration preceded by whitespace still parse.
        final Document XMLDocument = builder.parse(new InputSource(new StringReader(cleanXml)));
        // XPathConstants.STRING gives the expression's string value: the text of the first node
        // for a node-set, and an empty string when nothing matches. The default "/" yields all
        // text in the document.
        return xpath.compile(expression).evaluate(XMLDocument, XPathConstants.STRING).toString();
    }

    @NonNull
    @Override
    protected JsonCache loadFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputClass().equals(InputStream.class)) {
            try (InputStream inputStream = (InputStream) source.load(context)) {
                return createCacheEntry(source, evaluate(IOUtils.toString(inputStream, Charset.defaultCharset())));
            }
        } else if (source.getOutputClass().equals(File.class)) {
            // Uses the same default charset as the stream branch.
            Charset charset = Charset.defaultCharset();
            return createCacheEntry(source, evaluate(FileUtils.readFileToString((File) source.load(context), charset)));
        } else if (source.getOutputClass().equals(String.class)) {
            return createCacheEntry(source, evaluate((String) source.load(context)));
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<JsonCache> getCacheClass() {
        return JsonCache.class;
    }

    @NonNull
    @Override
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected ContentSourceProvider createSource(@Nullable KContext context) {
        return new DefaultTransformer();
    }

    @Override
    @NonNull
    protected JsonCache createCacheEntry(@NonNull ContentSource source, @Nullable String data) {
        return new JsonCache.Builder(source, data).build();
    }

    public static class Builder extends ContentRequest.Builder<Builder, String, XPathRequest> {

        /**
         * Defaults to the document root, so an unset expression returns the document's whole text
         * content.
         */
        private String expression = "/";

        protected Builder(@NonNull RequestManager ContentRequestManager, @NonNull String key) {
            super(ContentRequestManager, key);
        }

        static String getExpression(Builder builder) {
            return builder.expression;
        }

        @Override
        protected XPathRequest createRequest(@NonNull Context context) {
            return new XPathRequest(context, this);
        }

        public Builder setExpression(@NonNull String expression) {
            this.expression = expression;
            return this;
        }
    }
}
