package org.lansaza.lib.render;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Copies parts of a preset to the clipboard as JSON: for each key, the child module with that id,
 * or else the module's setting of that name.
 */
public class ClipManager {

    /** Label of the clips this class makes. */
    public static final String CLIP_LABEL = "org.lansaza.clip";

    private final ClipboardManager clipboard;

    private ClipManager(@NonNull Context context) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @NonNull
    public static ClipManager get(@NonNull Context context) {
        return new ClipManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * @throws ClipException when none of the keys names a module or a setting
     */
    public void copy(@NonNull RenderModule module, @NonNull String[] keys) throws ClipException {
        JsonObject clip = new JsonObject();
        JsonObject settings = module.getSettings();
        for (String key : keys) {
            RenderModule child = module instanceof LayerModule ? ((LayerModule) module).findModule(key) : null;
            if (child != null && child != module) {
                clip.add(key, child.getSettings().deepCopy());
            } else if (settings != null && settings.has(key)) {
                JsonElement value = settings.get(key);
                clip.add(key, value.deepCopy());
            }
        }
        if (clip.size() == 0) {
            throw new ClipException("Nothing to copy from " + module.getId());
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, clip.toString()));
    }

    public void addListener(@NonNull ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipboard.addPrimaryClipChangedListener(listener);
    }

    public void removeListener(@NonNull ClipboardManager.OnPrimaryClipChangedListener listener) {
        clipboard.removePrimaryClipChangedListener(listener);
    }

    public static class ClipException extends Exception {
        public ClipException(String message) {
            super(message);
        }
    }
}
