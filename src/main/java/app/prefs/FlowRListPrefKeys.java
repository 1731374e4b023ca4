/*
 * Holds only a fragment name string and defines no field keys.
 */
package app.prefs;

public class FlowRListPrefKeys {

    public static final String fragmentName = "FlowRListPrefFragment";

}
