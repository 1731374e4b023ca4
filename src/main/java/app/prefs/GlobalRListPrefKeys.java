/*
 * A fragment name string plus the single key "globals_list".
 */
package app.prefs;

public class GlobalRListPrefKeys {

    public static final String fragmentName = "GlobalRListPrefFragment";

    public static final String globalsList = "globals_list";

}
