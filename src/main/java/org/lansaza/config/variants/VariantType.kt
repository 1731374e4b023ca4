/*
 * Pairs each enum constant with one ConfigVariants value, fixed where it is declared, and
 * toVariant returns that value unchanged.
 */
package org.lansaza.config.variants

enum class VariantType(private val variant: ConfigVariants) {
    FULL(ConfigVariants.full),
    WIDGET(ConfigVariants.widget),
    WALLPAPER(ConfigVariants.wallpaper),
    LOCKSCREEN(ConfigVariants.lockScreen),
    NOTIFICATION(ConfigVariants.notification),
    WATCH(ConfigVariants.watch);

    fun toVariant(): ConfigVariants = variant
}
