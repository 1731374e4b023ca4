/*
 * Holds a changelog as a header and a list of releases, each release being a version and its
 * change strings; neither list can be modified through this class.
 */
package changelog;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * A changelog: an HTML header and the releases, newest first, each with its HTML changes.
 */
public class Changelog {

    private final String header;
    private final List<Release> releases;

    public Changelog(@NonNull String header, @NonNull List<Release> releases) {
        this.header = header;
        // unmodifiableList returns a read-only view. Callers cannot add or remove releases through
        // it, but changes made to the list passed in still show through.
        this.releases = Collections.unmodifiableList(releases);
    }

    @NonNull
    public String getHeader() {
        return header;
    }

    @NonNull
    public List<Release> getReleases() {
        return releases;
    }

    /**
     * One version and its list of changes.
     */
    public static class Release {
        private final String version;
        private final List<String> changes;

        public Release(@NonNull String version, @NonNull List<String> changes) {
            this.version = version;
            this.changes = Collections.unmodifiableList(changes);
        }

        @NonNull
        public String getVersion() {
            return version;
        }

        @NonNull
        public List<String> getChanges() {
            return changes;
        }
    }
}
