/*
 * Empty final class with no members or behaviour.
 */
package org.lansaza.lib;

public final class Placeholder {}
