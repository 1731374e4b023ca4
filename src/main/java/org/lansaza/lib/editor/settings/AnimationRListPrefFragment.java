package org.lansaza.lib.editor.settings;

import app.prefs.AnimationPrefKeys;

import org.lansaza.lib.render.RenderModule;

/**
 * The animations of a module ({@link AnimationPrefKeys}): one row per animation, by its type and
 * action.
 */
public class AnimationRListPrefFragment extends JsonRListPrefFragment {

    public AnimationRListPrefFragment() {
        super(RenderModule.PREF_ANIMATIONS, AnimationPrefKeys.type, AnimationPrefKeys.action);
    }
}
