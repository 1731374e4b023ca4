/*
 * Collects the fields of one settings row. AppSettingsEntry's companion creates it with a type and
 * a key, runs the caller's block on it, then calls build to get the immutable entry. Several
 * setters are aliases that write the same field, so whichever runs last in the block wins.
 */
package org.lansaza.lib.appsettings.data;

import androidx.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Receiver of the {@link AppSettingsEntry} builder blocks. Written in Java so that callers may
 * use both the setter form ({@code setTitleRes(...)}) and the property form ({@code titleRes = ...}).
 */
public class AppSettingsEntryBuilder {

    private final AppSettingsEntryType type;
    @Nullable
    private final String key;
    /**
     * Zero means no resource. The entry's getTitleText prefers the literal title over this.
     */
    private int titleRes = 0;
    @Nullable
    private String title = null;
    private int descriptionRes = 0;
    @Nullable
    private CharSequence description = null;
    /**
     * In the adapter, both null and 0 mean that no icon is shown.
     */
    @Nullable
    private Integer icon = null;
    @Nullable
    private Object value = null;
    /**
     * Rows start visible and enabled, not checkable and unchecked.
     */
    private boolean visible = true;
    private boolean checkable = false;
    private boolean checked = false;
    private boolean enabled = true;
    private boolean showProgress = false;
    @Nullable
    private Function0<Unit> onClick = null;

    AppSettingsEntryBuilder(AppSettingsEntryType type, @Nullable String key) {
        this.type = type;
        this.key = key;
    }

    @Nullable
    public String getKey() {
        return key;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    /**
     * Kotlin's property form works only for members that have a getter. Setter-only members such
     * as this one, setVisible and setLoading must be called as methods.
     */
    public void setTitleText(@Nullable String title) {
        this.title = title;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public void setDescriptionRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    public void setSummaryRes(int descriptionRes) {
        this.descriptionRes = descriptionRes;
    }

    @Nullable
    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(@Nullable CharSequence description) {
        this.description = description;
    }

    public void setSummaryText(@Nullable CharSequence description) {
        this.description = description;
    }

    @Nullable
    public Integer getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Integer icon) {
        this.icon = icon;
    }

    /**
     * Boxes the resource id into the same nullable field that setIcon writes.
     */
    public void setIconRes(int icon) {
        this.icon = icon;
    }

    @Nullable
    public Object getValue() {
        return value;
    }

    public void setValue(@Nullable Object value) {
        this.value = value;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setLoading(boolean loading) {
        this.showProgress = loading;
    }

    public void setOnClick(@Nullable Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    /**
     * Same as setOnClick, shaped for the trailing-lambda call onClick { ... } used in builder
     * blocks.
     */
    public void onClick(@Nullable Function0<Unit> onClick) {
        this.onClick = onClick;
    }

    /**
     * Package-private, like the entry's constructor, so callers outside this package go through
     * the companion's builder functions. Values are passed in the constructor's parameter order.
     */
    AppSettingsEntry build() {
        return new AppSettingsEntry(type, key, titleRes, title, descriptionRes, description, icon,
                value, visible, checkable, checked, enabled, showProgress, onClick);
    }
}
