/*
 * Identifies a preset file to Glide's caches by its path alone, since the disk-cache digest,
 * equality and hash all come from that one string.
 */
package org.lansaza.api.preset.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import org.lansaza.api.preset.PresetFile;

public class PresetFileKey implements Key
{
    private final String mPath;

    PresetFileKey(PresetFile file)
    {
        // The path is read once and stored here, so the key keeps it even if the file object later
        // reports a different path.
        mPath = file.getPath();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest)
    {
        messageDigest.update(mPath.getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof PresetFileKey && ((PresetFileKey)o).mPath.equals(mPath);
    }

    @Override
    public int hashCode()
    {
        return mPath.hashCode();
    }

    @Override
    public String toString()
    {
        return mPath;
    }
}
