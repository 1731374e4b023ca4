/*
 * Builds a content request through RequestManager for the given url and type, attaches the
 * context's KContext and the CONTENT_TEXT_FLAGS options, and returns the loaded output, with null
 * turned into an empty string. Arguments are read in a fixed order: url, type, then a
 * type-specific parameter and, for rss, an optional index. The RSS branch reads one field of the
 * feed, or of one entry when an index is given.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.parser.ParserContext
import java.util.Locale

/**
 * Parser function "wg" reads web or local content through the content requests: a JSON path
 * (json), an XPath expression (xpath), a field of an RSS feed (rss: title, desc, link or count of
 * the feed, or title, desc, link, date or img of the entry at an index), the text of a page (txt)
 * or its raw content (raw). Content loads in the background; until it arrives the value is "".
 */
class WebGetFunction : DocumentedFunction(FID, R.string.function_webget_title, R.string.function_webget_desc, 2, 4) {

    init {
        addArgument(ArgType.TEXT, "url", R.string.function_webget_arg_url, false)
        addArgument(ArgType.OPTION, "type", R.string.function_webget_arg_type, false)
        addArgument(ArgType.TEXT, "param", R.string.function_webget_arg_param, true)
        addArgument(ArgType.NUMBER, "index", R.string.function_webget_arg_index, true)
        addExample("\"https://example.com/data.json\", json, \".name\"", R.string.function_webget_example_json)
        addExample("\"https://example.com/page.xml\", xpath, \"//title\"", R.string.function_webget_example_xpath)
        addExample("\"https://example.com/feed.xml\", rss, title, 0", R.string.function_webget_example_rss)
        addExample("\"https://example.com/page.html\", txt", R.string.function_webget_example_txt)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        if (c.isTrackingFlags()) {
            // Every type registers CONTENT_TEXT, even when the arguments later prove invalid.
            c.addUpdateFlag(UpdateFlags.CONTENT_TEXT)
        }
        val url = parseACIIArgument(arguments)
        val type = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        // The type is already consumed before the url check, so an empty url fails whatever the
        // type.
        if (url.isEmpty()) {
            throw FunctionException("Invalid url")
        }
        val ctx = c.appContext
        val k = c.getKContext()
        return when (type) {
            JSON_KEY -> {
                val path = parseACIIArgument(arguments)
                // The request is created from url and path joined by "/", so the same url with two
                // different paths gives two distinct strings, while the primary source stays the
                // bare url.
                RequestManager.newJsonRequest("$url/$path").setPrimarySource(url).setPath(path)
                    .setKContext(k).mergeOptions(UpdateFlags.CONTENT_TEXT_FLAGS).build(ctx).loadOutput(ctx) ?: ""
            }
            XPATH_KEY -> {
                val expression = parseACIIArgument(arguments)
                RequestManager.newXpathRequest("$url/$expression").setPrimarySource(url).setExpression(expression)
                    .setKContext(k).mergeOptions(UpdateFlags.CONTENT_TEXT_FLAGS).build(ctx).loadOutput(ctx) ?: ""
            }
            // Raw requests append "/raw" to the request string and set raw, so a raw request and a
            // text request for the same url stay distinct.
            TEXT_KEY, RAW_KEY -> RequestManager.newTextRequest(url + if (type == RAW_KEY) "/raw" else "")
                .setPrimarySource(url).setRaw(type == RAW_KEY).setKContext(k)
                .mergeOptions(UpdateFlags.CONTENT_TEXT_FLAGS).build(ctx).loadOutput(ctx) ?: ""
            RSS_KEY -> {
                val field = parseACIIArgument(arguments).lowercase(Locale.ROOT)
                // Without an index it stays -1, which selects the feed-level fields below; any
                // negative index does the same.
                val index = if (arguments.hasNext()) nextInt(arguments) else -1
                val feed = RequestManager.newRssRequest(url).setPrimarySource(url)
                    .setKContext(k).mergeOptions(UpdateFlags.CONTENT_TEXT_FLAGS).build(ctx).loadOutput(ctx) ?: return ""
                if (index < 0) {
                    when (field) {
                        "title" -> feed.title ?: ""
                        "desc" -> feed.description ?: ""
                        "link" -> feed.link ?: ""
                        "count" -> feed.entryCount
                        else -> throw FunctionException("Invalid feed parameter: $field")
                    }
                } else {
                    // An index past the last entry also yields an empty string, before the field
                    // name is checked.
                    val entry = feed.entries.getOrNull(index) ?: return ""
                    // Entry fields add date and img; count exists only at feed level.
                    when (field) {
                        "title" -> entry.title ?: ""
                        "desc" -> entry.description ?: ""
                        "link" -> entry.link ?: ""
                        "date" -> entry.publishedDate ?: ""
                        "img" -> entry.imageUrl ?: ""
                        else -> throw FunctionException("Invalid feed parameter: $field")
                    }
                }
            }
            else -> throw FunctionException("Invalid web get type: $type")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_permission_data_usage
    }

    companion object {
        private const val FID = "wg"
        private const val JSON_KEY = "json"
        private const val XPATH_KEY = "xpath"
        private const val RSS_KEY = "rss"
        private const val TEXT_KEY = "txt"
        private const val RAW_KEY = "raw"
    }
}
