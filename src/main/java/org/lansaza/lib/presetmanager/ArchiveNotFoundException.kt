package org.lansaza.lib.presetmanager

import java.io.IOException

/**
 * Thrown when a space has no stored preset to read.
 */
class ArchiveNotFoundException(message: String) : IOException(message)
