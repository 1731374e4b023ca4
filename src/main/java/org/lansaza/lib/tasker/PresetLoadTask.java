package org.lansaza.lib.tasker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import org.lansaza.config.WatchConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KPreferences;

import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads a preset file (an exported archive or a preset json) as the stored preset of a widget
 * (or of the watch face's active space when the id is -1 or 0), then broadcasts a reload so the running service
 * shows it.
 */
public class PresetLoadTask {

    private static final String TAG = AppLog.getTag(PresetLoadTask.class);
    /**
     * Name of the preset json inside an exported archive
     */
    private static final String PRESET_ENTRY = "preset.json";

    private final Context context;
    private final int widgetId;

    public PresetLoadTask(@NonNull Context context, int widgetId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.widgetId = widgetId;
    }

    /**
     * Copies the preset in the background; failures are logged.
     */
    public void execute(@NonNull KFile file) {
        Completable.fromAction(() -> load(file))
                .subscribeOn(Schedulers.io())
                .subscribe(
                        () -> AppLog.info(TAG, "Loaded preset " + file),
                        e -> AppLog.warnWithException(TAG, "Unable to load preset " + file, e));
    }

    void load(@NonNull KFile file) throws Exception {
        KContext.KContextState state = new KContext.KContextState();
        // With no widget id, the watch face's active space
        state.setWidgetId(widgetId > 0 ? widgetId : WatchConfig.SettingsFactory.get(context).getCurrentSpaceId());
        boolean inArchive = !file.getArchivePath().isEmpty();
        KFile presetFile = inArchive && file.getFilePath().isEmpty()
                ? new KFile.Builder(file).withPath(PRESET_ENTRY).build()
                : file;
        KPreferences prefs = KPreferences.getInstance(context);
        try (InputStream in = presetFile.openSource(context).getStream();
             OutputStream out = prefs.openConfigOutput(state)) {
            if (out == null) throw new IllegalStateException("No config storage for " + state);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                out.write(buffer, 0, read);
            }
        }
        // Fonts and images of an archive are read from it, so the loader needs its uri
        String archive = inArchive
                ? new KFile.Builder(file).withPath(null).build().getUriString()
                : null;
        Intent reload = new Intent("org.lansaza.actions.RELOAD")
                .setPackage(context.getPackageName())
                .putExtra("org.lansaza.extra.PRESET_ARCHIVE", archive)
                .putExtra("org.lansaza.extra.widgetId", Math.max(widgetId, 0))
                .putExtra("org.lansaza.extra.PRESET_EXTERNAL_LOAD", true);
        context.sendBroadcast(reload);
    }
}
