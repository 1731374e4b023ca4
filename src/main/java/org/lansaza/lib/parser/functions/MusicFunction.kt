/*
 * Casts the context's music broker and maps the lowercased option to one of its fields; durations
 * arrive in milliseconds and are truncated to whole seconds. When flags are tracked, every
 * parameter depends on the music status, and only pos and percent also depend on progress.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.R
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.MusicBroker
import org.lansaza.lib.music.MediaState
import org.lansaza.lib.parser.ParserContext
import java.util.EnumSet
import java.util.Locale

/**
 * Parser function "mi" reads what is playing: title, artist, album, the player state, the track
 * length and position in seconds and the position in percent.
 */
class MusicFunction : DocumentedFunction(FID, R.string.function_music_title, R.string.function_music_desc, 1) {

    init {
        addArgument(ArgType.OPTION, "type", R.string.function_music_arg_type, false)
        addFormattedExample("\$mi(artist)\$ - \$mi(title)\$", R.string.function_music_example_track)
        addExample(ALBUM_KEY, R.string.function_music_example_album)
        // The state example lists every MediaState constant, matching the enum names returned for
        // state.
        addValuesExample("\$mi(state)\$", R.string.function_music_example_state, EnumSet.allOf(MediaState::class.java))
        addFormattedExample("\$tf(mi(pos), mm:ss)\$ / \$tf(mi(len), mm:ss)\$", R.string.function_music_example_pos)
    }

    @Throws(DocumentedFunction.FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, c: ParserContext): Any {
        val param = parseACIIArgument(arguments).lowercase(Locale.ROOT)
        if (c.isTrackingFlags()) {
            c.addUpdateFlag(UpdateFlags.MUSIC_STATUS)
            // Only the position-based values change while a track plays, so only they ask for
            // progress updates.
            if (param == POSITION_KEY || param == PERCENT_KEY) {
                c.addUpdateFlag(UpdateFlags.MUSIC_PROGRESS)
            }
        }
        // A broker of another type makes this cast throw ClassCastException.
        val broker = c.getKContext().getBroker(BrokerType.MUSIC) as MusicBroker
        return when (param) {
            TITLE_KEY -> broker.title
            ARTIST_KEY -> broker.artist
            ALBUM_KEY -> broker.album
            STATE_KEY -> broker.state.name
            // Integer division truncates: a 245900 ms track reports 245.
            LENGTH_KEY -> broker.duration / 1000L
            POSITION_KEY -> broker.position / 1000L
            // A zero or negative duration gives 0 instead of dividing by zero; otherwise position
            // 61000 ms of 244000 ms gives 6100000 / 244000 = 25, truncated.
            PERCENT_KEY -> if (broker.duration > 0) broker.position * 100L / broker.duration else 0L
            else -> throw FunctionException("Invalid music parameter: $param")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_permission_record_audio
    }

    companion object {
        private const val FID = "mi"
        private const val TITLE_KEY = "title"
        private const val ARTIST_KEY = "artist"
        private const val ALBUM_KEY = "album"
        private const val STATE_KEY = "state"
        private const val LENGTH_KEY = "len"
        private const val POSITION_KEY = "pos"
        private const val PERCENT_KEY = "percent"
    }
}
