/*
 * A fragment name string plus the single key "viewgroup_items".
 */
package app.prefs;

public class ModuleRListPrefKeys {

    public static final String fragmentName = "ModuleRListPrefFragment";

    public static final String viewgroupItems = "viewgroup_items";

}
