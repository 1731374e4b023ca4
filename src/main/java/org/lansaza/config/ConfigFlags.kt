/*
 * Exposes two build-environment booleans, each computed once on first access and then reused.
 */
package org.lansaza.config

object ConfigFlags {

    @JvmStatic
    val isDebugFlagSet: Boolean by lazy { BuildEnv.isUnlockedBuild().toString().toBoolean() }

    @JvmStatic
    val isReleaseFlagSet: Boolean by lazy { BuildEnv.isRestrictedBuild().toString().toBoolean() }
}
