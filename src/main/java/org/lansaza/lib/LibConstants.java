/*
 * Declares an empty final class with no constants or members.
 */
package org.lansaza.lib;

public final class LibConstants {
}
