// Stand-in for androidx.wear.watchface.complications (not served by Maven Central): the default
// data source policy of a slot; this host has no system data sources, so it carries only a type.
package androidx.wear.watchface.complications

import androidx.wear.watchface.complications.data.ComplicationType

class DefaultComplicationDataSourcePolicy(val systemDataSourceDefaultType: ComplicationType? = null)
