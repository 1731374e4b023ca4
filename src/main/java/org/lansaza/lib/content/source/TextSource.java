package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.KContext;

import java.util.regex.Pattern;

/**
 * Literal content given in place of an address (a JSON, XML or HTML text): the text itself is
 * the content.
 */
public class TextSource extends ContentSource<String> {
    /**
     * Anything that starts like an address ("scheme:/...") or a path is not literal text.
     */
    private static final Pattern ADDRESS = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*:/|/).*", Pattern.DOTALL);

    private final String text;

    private TextSource(@NonNull String text) {
        super(text);
        this.text = text;
    }

    public static class Factory extends SourceFactory {
        @Override
        boolean matches(@NonNull String source) {
            return !ADDRESS.matcher(source).matches();
        }

        @Override
        ContentSource<?> create(@NonNull String source, @Nullable KContext ctx) {
            return new TextSource(source);
        }
    }

    @Override
    public boolean isAvailable(@NonNull Context context) {
        return true;
    }

    @Override
    public boolean exists(@NonNull Context context) {
        return true;
    }

    @NonNull
    @Override
    public Class<String> getOutputClass() {
        return String.class;
    }

    /**
     * The text never changes, so it is as old as the epoch.
     */
    @Override
    public long getSize(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @NonNull
    @Override
    protected String fetch(@NonNull Context context, @NonNull LoadOptions options) {
        return text;
    }
}
