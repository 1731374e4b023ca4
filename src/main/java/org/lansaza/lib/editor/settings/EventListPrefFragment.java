package org.lansaza.lib.editor.settings;

import app.prefs.TouchEventPrefKeys;

import org.lansaza.lib.render.RenderModule;

/**
 * The touch events of a module ({@link TouchEventPrefKeys}): one row per event, by its type and
 * action.
 */
public class EventListPrefFragment extends JsonRListPrefFragment {

    public EventListPrefFragment() {
        super(RenderModule.PREF_EVENTS, TouchEventPrefKeys.type, TouchEventPrefKeys.action);
    }
}
