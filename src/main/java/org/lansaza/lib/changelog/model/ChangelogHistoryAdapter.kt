/*
 * Flattens a Changelog into a fixed array of display entries for a RecyclerView. The constructor
 * builds that array once. It holds a "Changelog" title, then the parsed header, then a version row
 * and one bulleted block of changes for each release. An entry type's ordinal serves as its view
 * type. onCreateViewHolder maps that number back to choose a layout. The ViewHolder then writes
 * the entry's text into a TextView.
 */
package org.lansaza.lib.changelog.model

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BulletSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import changelog.Changelog
import resources.R

class ChangelogHistoryAdapter(changelog: Changelog) : RecyclerView.Adapter<ChangelogHistoryAdapter.ViewHolder>() {

    private val entries: Array<ChangelogHistoryAdapterEntry>

    init {
        val newEntries = mutableListOf<ChangelogHistoryAdapterEntry>()
        // The title row uses the RELEASE type, so it gets the same layout as the version rows.
        newEntries.add(
                ChangelogHistoryAdapterEntry(
                        "Changelog",
                        ChangelogHistoryAdapterEntryType.RELEASE
                )
        )
        // Surrounding newlines and one outer paragraph tag are stripped from the header. Inner
        // newlines become <br/>, because Html parsing would otherwise collapse them into spaces.
        newEntries.add(
                ChangelogHistoryAdapterEntry(
                        Html.fromHtml(
                                changelog.getHeader()
                                        .trim('\n')
                                        .removePrefix("<p>")
                                        .removeSuffix("</p>")
                                        .replace("\n", "<br/>")
                        ),
                        ChangelogHistoryAdapterEntryType.HEADER
                )
        )

        changelog.getReleases().forEach { release ->
            newEntries.add(
                    ChangelogHistoryAdapterEntry(
                            release.getVersion(),
                            ChangelogHistoryAdapterEntryType.RELEASE
                    )
            )

            val builder = SpannableStringBuilder()
            val changes = release.getChanges()
                    .map {
                        // For example, "\n<p>Fixed crash</p>\n" is reduced to "Fixed crash" before
                        // it is parsed as HTML.
                        it.trim()
                                .trim('\n')
                                .removePrefix("<p>")
                                .removeSuffix("</p>")
                    }.map { Html.fromHtml(it, 0) }
                    .filter(CharSequence::isNotEmpty)

            changes.forEach {
                // Each change becomes its own bullet line, and the span covers its leading space,
                // text and newline.
                builder.append(" $it\n", BulletSpan(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            newEntries.add(
                    ChangelogHistoryAdapterEntry(
                            builder.trimEnd('\n'),
                            ChangelogHistoryAdapterEntryType.CHANGE
                    )
            )
        }

        entries = newEntries.toTypedArray()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(entries[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // viewType is the ordinal from getItemViewType, so indexing the enum's entries recovers
        // the type.
        val itemType = ChangelogHistoryAdapterEntryType.entries.toTypedArray()[viewType]
        val layoutInflater = LayoutInflater.from(parent.context)
        // HEADER falls to the else branch and uses the plain text layout.
        val itemView = when (itemType) {
            ChangelogHistoryAdapterEntryType.CHANGE ->
                layoutInflater.inflate(R.layout.k_changelog_entry_card, parent, false)
            ChangelogHistoryAdapterEntryType.RELEASE ->
                layoutInflater.inflate(R.layout.k_changelog_entry_header, parent, false)
            else ->
                layoutInflater.inflate(R.layout.k_changelog_entry_text, parent, false)
        }
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int = entries.size

    override fun getItemViewType(position: Int): Int {
        return entries[position].type.ordinal
    }

    /**
     * The constant order fixes the view type numbers: HEADER is 0, RELEASE is 1 and CHANGE is 2.
     */
    enum class ChangelogHistoryAdapterEntryType {
        HEADER, RELEASE, CHANGE
    }

    data class ChangelogHistoryAdapterEntry(
            val text: CharSequence,
            val type: ChangelogHistoryAdapterEntryType
    )


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entry: ChangelogHistoryAdapterEntry) {
            // A layout whose root is a TextView is used directly. Any other layout must contain a
            // TextView with id changelog_text, or the non-null assertion throws.
            val textView = (itemView as? TextView)
                    ?: (itemView as ViewGroup).findViewById<TextView>(R.id.changelog_text)!!
            textView.text = entry.text
        }
    }
}
