/*
 * Describes the calendar-read permission: its strings and icons, READ_CALENDAR as its one platform
 * permission, and a feature-flag test for presets. Its getCategory clears the calendar broker's
 * cached entries once access is held.
 */
package org.lansaza.lib.permission;

import android.Manifest;
import android.content.Context;

import androidx.annotation.NonNull;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import resources.AppResources.DrawableRes;
import resources.AppResources.OptionStrings;

import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.watch.brokers.CalendarEventsBroker;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.utils.IdGenerator;

public class CalendarPermission extends org.lansaza.lib.permission.Permission {

    /**
     * Drawn once from IdGenerator.nextId() when the class loads, and shared by every instance.
     */
    private static final int requestCode = IdGenerator.nextId();

    @Override
    public String getTitle(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_calendar);
    }

    @Override
    public String getRationale(@NonNull Context ctx) {
        return ctx.getString(OptionStrings.permission_calendar_rationale);
    }

    @Override
    public int getIconRes() {
        return DrawableRes.ic_permission_calendar;
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_calendar;
    }

    @NonNull
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_CALENDAR};
    }

    @Override
    public boolean isEnabledFor(@NonNull Preset preset) {
        // The preset needs this permission only when its feature flags include the mask 128.
        return preset.getFeatures().hasFlags(128);
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public UpdateFlags getCategory(@NonNull Context context) {
        // Entries are evicted only when hasAllPermissions succeeds, but TICK_HOUR_FLAGS is
        // returned whether the permission is granted or not.
        if (hasAllPermissions(context)) {
            // The broker under BrokerType.CALENDAR is cast to CalendarEventsBroker before
            // evictEntries(false) is called on it.
            CalendarEventsBroker calendarBroker = (CalendarEventsBroker) BrokerManager.getInstance(context).getBroker(BrokerType.CALENDAR);
            calendarBroker.evictEntries(false);
        }
        return UpdateFlags.TICK_HOUR_FLAGS;
    }

}
