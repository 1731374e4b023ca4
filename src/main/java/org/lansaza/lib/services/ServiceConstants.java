/*
 * Declares a final class that has no members of its own.
 */
package org.lansaza.lib.services;

public final class ServiceConstants {
}
