// Stand-in for androidx.wear.watchface.style (not served by Maven Central): the user style schema
// and repository, with only the members the project uses (the project defines no style settings).
package androidx.wear.watchface.style

class UserStyleSchema(val userStyleSettings: List<Any>)

class CurrentUserStyleRepository(val schema: UserStyleSchema)
