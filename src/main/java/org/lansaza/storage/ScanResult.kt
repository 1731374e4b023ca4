package org.lansaza.storage

/**
 * One file a scanner found: its uri and its name within the folder scanned.
 */
data class ScanResult(val uri: String, val name: String)
