/*
 * Picks one document from a folder tree the user chose and outputs that document's URI as text.
 * Every param is read through resolveParam, which caches the parsed value in fc.variables. The
 * action lists the folder, optionally recursively, and keeps files that pass both the type filter
 * and the name filter. It then chooses a random, the oldest or the newest match. The enums supply
 * both the choice keys, which are their constant names, and the title strings.
 */
package org.lansaza.lib.render.flows.actions.defs

import android.net.Uri
import androidx.annotation.StringRes
import androidx.documentfile.provider.DocumentFile
import java.io.FileNotFoundException
import org.lansaza.lib.extensions.listFiles
import org.lansaza.lib.render.flows.RenderFlowContext
import org.lansaza.lib.render.flows.actions.ActionFunction
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionSpec
import org.lansaza.lib.render.flows.params.FlowParam
import org.lansaza.lib.render.flows.params.FlowParams
import resources.AppResources.Drawables
import resources.AppResources.OptionStrings

object RenderFlowActionDocument : RenderFlowActionDefinition {

    /**
     * When DocumentFile.fromTreeUri returns null for the chosen URI, the action returns a failed
     * Result holding a FileNotFoundException.
     */
    val folderParam = FlowParams.UriParam(
        id = "folder",
        titleResId = OptionStrings.flow_param_document_folder,
        default = Uri.EMPTY
    )

    val recursiveParam = FlowParams.BoolParam(
        id = "recursive",
        titleResId = OptionStrings.flow_param_document_recursive,
        default = false
    )

    /**
     * The keys are enum names, and the action maps them back with valueOf, which throws
     * IllegalArgumentException for any key that is not a constant name.
     */
    val typeParam = FlowParams.ChoiceParam(
        id = "type",
        titleResId = OptionStrings.flow_param_document_type,
        values = DocumentType.values().associate { it.toString() to it.titleResId },
        default = DocumentType.IMAGE.toString()
    )

    val nameFilterTypeParam = FlowParams.ChoiceParam(
        id = "name_filter_type",
        titleResId = OptionStrings.flow_param_document_output_name_filter,
        values = DocumentNameFilterType.values().associate { it.toString() to it.titleResId },
        default = DocumentNameFilterType.NONE.toString(),
    )

    /**
     * A blank value lets every file through the CONTAINS and REGEX filters, and resolveParam
     * expands variables in it before it is used.
     */
    val nameFilterParam = FlowParams.StringParam(
        id = "name_filter",
        titleResId = OptionStrings.action_filter,
        default = "",
        validator = NameValidator,
        allowsVariables = true,
    )

    val outputParam = FlowParams.ChoiceParam(
        id = "output",
        titleResId = OptionStrings.flow_param_document_output,
        values = OutputType.values().associate { it.toString() to it.titleResId },
        default = OutputType.RANDOM.toString()
    )

    /**
     * Keeps the spec defaults: duplicates are allowed, a failure aborts the flow and the icon has
     * no rotation.
     */
    override val spec = RenderFlowActionSpec(
        titleResId = OptionStrings.flow_action_file_picker,
        iconResId = Drawables.ic_folder,
        outputType = RenderFlowActionOutput.TEXT,
        params = listOf(
            folderParam,
            recursiveParam,
            typeParam,
            outputParam,
            nameFilterTypeParam,
            nameFilterParam
        )
    )

    override val action = ActionFunction { fc, _ ->
        val uri = resolveParam<Uri>(fc, folderParam)
        val folder = DocumentFile.fromTreeUri(fc.context, uri)
            ?: return@ActionFunction Result.failure(FileNotFoundException("Invalid file"))
        val recursive = resolveParam<Boolean>(fc, recursiveParam)
        // The result includes files in subfolders only when recursive is true.
        val files = with(folder) { listFiles(recursive = recursive) }

        val type = DocumentType.valueOf(resolveParam(fc, typeParam))
        val nameFilterType = DocumentNameFilterType.valueOf(resolveParam(fc, nameFilterTypeParam))

        val nameFilter = resolveParam<String>(fc, nameFilterParam)
        // Compiled only for a REGEX filter, so other filters may hold regex characters.
        val regex by lazy { nameFilter.toRegex() }

        // Oldest first, so the first and last match are the oldest and newest ones
        val matches = files.sortedBy { it.lastModified() }.filter { file ->
            when (type) {
                // A file that reports no MIME type never counts as an image.
                DocumentType.IMAGE -> file.type?.startsWith("image/") ?: false
                // Directories are excluded here, because isFile is false for them.
                DocumentType.FILE -> file.isFile
            }
        }.filter { file ->
            when (nameFilterType) {
                DocumentNameFilterType.NONE -> true
                DocumentNameFilterType.CONTAINS -> {
                    // The match ignores case, so the filter "cat" matches "MyCat.png"; a file
                    // without a name never matches.
                    nameFilter.isBlank() || file.name?.contains(nameFilter, true) ?: false
                }
                DocumentNameFilterType.REGEX -> {
                    // The pattern may match anywhere in the name, so "^IMG" matches "IMG_01.jpg".
                    // An invalid pattern throws PatternSyntaxException here, the first time the
                    // regex is compiled.
                    nameFilter.isBlank() || file.name?.contains(regex) ?: false
                }
            }
        }

        fc.logger.info("Matched ${matches.size}/${files.size} files in folder ${folder.name}")
        // Finding no match is reported as a successful Result that wraps a Failure, not as an
        // error, and the output param is never read in that case.
        if (matches.isEmpty()) {
            Result.success(RenderFlowActionResult.Failure())
        } else {
            val outputType = OutputType.valueOf(resolveParam(fc, outputParam))
            val selected = when (outputType) {
                OutputType.RANDOM -> matches.random()
                OutputType.OLDEST -> matches.first()
                OutputType.NEWEST -> matches.last()
            }

            fc.logger.info("Selected: ${selected.name}")
            // The output is the URI string, which fits the spec's TEXT output type.
            Result.success(RenderFlowActionResult.Success(selected.uri.toString()))
        }
    }

    enum class DocumentType(@StringRes val titleResId: Int) {
        IMAGE(OptionStrings.flow_param_document_type_image),
        FILE(OptionStrings.flow_param_document_type_file)
    }

    enum class DocumentNameFilterType(@StringRes val titleResId: Int) {
        NONE(OptionStrings.action_none),
        CONTAINS(OptionStrings.flow_param_document_filter_name_type_contains),
        REGEX(OptionStrings.option_replace_regex)
    }

    enum class OutputType(@StringRes val titleResId: Int) {
        RANDOM(OptionStrings.flow_param_document_output_rnd),
        NEWEST(OptionStrings.flow_param_document_output_newest),
        OLDEST(OptionStrings.flow_param_document_output_oldest),
    }

    // Reads the cached value of a param (parsing and caching its default when missing)
    // and expands variables in it when the param allows them
    private inline fun <reified T : Any> resolveParam(fc: RenderFlowContext, param: FlowParam<*>): T {
        // If a cached value has a type other than T, it is treated as missing, and the param's
        // parsed default replaces it in fc.variables. Variable expansion is not cached, so it runs
        // again on every call. The final cast throws ClassCastException when the value does not
        // have type T.
        return (fc.variables[param.id] as? T ?: param.parse(fc.getDefaultValue(param.id))
            .also {
                fc.variables[param.id] = it
            })
            .let { input ->
                if (param is FlowParams.StringParam && param.allowsVariables && input is String) {
                    fc.parseVariables(input, false).also {
                        fc.logger.info("Parsed '$input' => '$it'")
                    }
                } else {
                    input
                }
            } as T
    }
}
