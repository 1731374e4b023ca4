/*
 * Contract for turning a context and AqUpdateRequest into non-null AqData.
 */
package org.lansaza.lib.aqi;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface AqProvider
{

    @NotNull
    AqData fetchData(@NotNull Context context, @NotNull AqUpdateRequest request);

}
