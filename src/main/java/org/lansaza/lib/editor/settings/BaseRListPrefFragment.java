/*
 * Shows a module's preference items in a multi-select RecyclerView and runs a contextual action
 * bar over the selected rows. Subclasses supply the rows through createItems and turn single
 * actions on or off through the protected is... hooks. reloadItems rebuilds both the adapter
 * contents and the key-to-item map, so lookups by key match what is shown. Checking a row selects
 * it, starts the action mode on the first selection and ends it when none remain; each action
 * reads the selected keys and passes them to an on... hook before the adapter changes. Value
 * changes for the current module refresh the matching row, and clipboard changes refresh the
 * options menu while the fragment is resumed.
 */
package org.lansaza.lib.editor.settings;

import android.content.ClipboardManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.ISelectionListener;

import adapters.ItemListAdapter;

import touch.ItemMoveListener;
import touch.ItemTouchCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.ToastUtils;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.preference.PreferenceItemListener;
import org.lansaza.lib.editor.preference.PreferenceItemView;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ActionMenuBuilder;
import org.lansaza.lib.utils.ClipboardUtils;
import org.lansaza.lib.utils.ThemeUtils;

/**
 * Base preference fragment for a preference section that contains
 * a list of {@link org.lansaza.lib.editor.settings.items.PrefItem} to be shown in a recycler view
 */
public abstract class BaseRListPrefFragment extends BasePrefFragment
        implements PreferenceItemListener, ItemMoveListener, ISelectionListener<PrefItem>, ClipboardManager.OnPrimaryClipChangedListener {

    private static final String TAG = AppLog.getTag(BaseRListPrefFragment.class);
    private RecyclerView recyclerView;
    private ItemListAdapter<PrefItem> adapter = null;
    private ActionMode actionMode;
    /**
     * Maps each key to its item for every registered item, whether or not the adapter's filter
     * shows it. Multi-step changes lock on the map, so another synchronized writer never sees a
     * clear-and-refill half done.
     */
    private final ConcurrentHashMap<String, PrefItem> itemsByKey = new ConcurrentHashMap<>();
    /**
     * Method reference to filterItem, installed as the adapter's filter predicate in
     * onViewCreated.
     */
    private final IItemAdapter.Predicate<PrefItem> filterPredicate = BaseRListPrefFragment::filterItem;
    /**
     * Created in onViewCreated and handed to each registered item; it is attached to the list only
     * when isDragEnabled returns true.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Callback for the contextual action bar started from onItemChecked; create builds the full
     * menu and prepare hides entries to suit the current selection.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // However the mode ends (back, a finished action, or finish from onItemChecked or
            // onPreferenceDismissed), the selection is cleared and actionMode reset, so the next
            // checked row starts a new mode.
            if (adapter != null) {
                adapter.deselectAll();
            }
            actionMode = null;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Every action id is added here because onPrepareActionMode calls findItem on each of
            // them; an id dropped here would make that lookup return null.
            ActionMenuBuilder builder = new ActionMenuBuilder(getEditorActivity(), menu);
            builder.add(R.id.action_edit, R.string.action_edit, CommunityMaterial.Icon.cmd_pencil);
            builder.add(R.id.action_up, R.string.action_up, CommunityMaterial.Icon.cmd_arrow_up_bold);
            builder.add(R.id.action_down, R.string.action_down, CommunityMaterial.Icon.cmd_arrow_down_bold);
            builder.add(R.id.action_copy, R.string.action_copy, CommunityMaterial.Icon.cmd_content_copy);
            builder.add(R.id.action_lock, R.string.action_lock, CommunityMaterial.Icon.cmd_lock);
            builder.add(R.id.action_global, R.string.action_global, CommunityMaterial.Icon.cmd_earth);
            builder.add(R.id.action_formula, R.string.action_formula, CommunityMaterial.Icon.cmd_calculator);
            builder.add(R.id.action_delete, R.string.action_delete, CommunityMaterial.Icon.cmd_delete);
            builder.add(R.id.action_play, R.string.action_play, CommunityMaterial.Icon.cmd_play_circle);
            // Cut is the only entry given an explicit show-as-action flag, so it sits in the bar
            // when there is room.
            builder.addWithFlags(R.id.action_cut, R.string.action_cut, CommunityMaterial.Icon.cmd_content_cut,
                    MenuItem.SHOW_AS_ACTION_IF_ROOM);

            // The subclass hook runs after the built-in entries, so it can add more.
            onCreateActionMenu(builder);
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Keys are read from the adapter's selection at click time; with an empty array most
            // branches do nothing, though the hooks are still called.
            String[] keys = getSelectedKeys();
            // Lock, global and formula share one loop; each passes its own flag value (1, 100, 10)
            // to applyFlag for every selected key that still maps to an item.
            if (item.getItemId() == R.id.action_lock
                    || item.getItemId() == R.id.action_global
                    || item.getItemId() == R.id.action_formula) {
                for (String key : keys) {
                    PrefItem prefItem = getItem(key);
                    if (prefItem != null) {
                        if (item.getItemId() == R.id.action_lock) {
                            applyFlag(prefItem.getKey(), 1);
                        } else if (item.getItemId() == R.id.action_global) {
                            applyFlag(prefItem.getKey(), 100);
                        } else if (item.getItemId() == R.id.action_formula) {
                            applyFlag(prefItem.getKey(), 10);
                        }
                        // The whole list is rebound after each flagged item so the rows show the
                        // new flags.
                        adapter.notifyAdapterDataSetChanged();
                    }
                }
            } else if (item.getItemId() == R.id.action_delete) {
                // The subclass hook gets all keys first; then each item is removed from the
                // adapter by its current position and from the key map, and keys with no
                // registered item are skipped.
                onDeleteItems(keys);
                synchronized (itemsByKey) {
                    for (String key : keys) {
                        PrefItem prefItem = getItem(key);
                        if (prefItem != null) {
                            adapter.remove(adapter.getPosition(prefItem));
                            itemsByKey.remove(key);
                            // Runs after each removal, so the empty hint appears as soon as the
                            // last row goes.
                            updateEmptyState();
                        }
                    }
                }
            } else if (item.getItemId() == R.id.action_up) {
                // Move actions return before shouldFinishActionMode, so the mode stays open for
                // further moves.
                moveSelected(keys, -1);
                return true;
            } else if (item.getItemId() == R.id.action_down) {
                moveSelected(keys, 1);
                return true;
            } else if (item.getItemId() == R.id.action_edit) {
                // When several rows are selected, only the first selected key is edited.
                if (keys.length > 0) {
                    onEditItem(keys[0]);
                }
            } else if (item.getItemId() == R.id.action_play) {
                onPlayItems(keys);
            } else if (item.getItemId() == R.id.action_copy
                    || item.getItemId() == R.id.action_cut) {
                // When copying is restricted, only the notice is shown and nothing is copied.
                if (isCopyRestricted()) {
                    ClipboardUtils.notifyCopyRestricted(getEditorActivity());
                } else {
                    copyToClipboard(keys, item.getItemId() == R.id.action_cut);
                    getEditorActivity().invalidateOptionsMenu();
                }
            }
            // Every other action ends the mode unless the subclass overrides
            // shouldFinishActionMode; ending it also deselects all rows.
            if (shouldFinishActionMode(item.getItemId(), keys)) {
                mode.finish();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            String[] keys = getSelectedKeys();
            // Both start as allowed and are ANDed over the selection, so one item without the
            // capability or with a blocking flag hides the action for all. Example: two
            // global-capable items, one carrying flag 10, give canGlobal false. With no selection
            // both stay true.
            boolean canGlobal = true;
            boolean canEnableFormula = true;
            for (String key : keys) {
                PrefItem prefItem = getItem(key);
                if (prefItem != null) {
                    canGlobal = canGlobal && prefItem.isGlobalCapable() && !hasFlag(prefItem.getKey(), 1)
                            && !hasFlag(prefItem.getKey(), 10);
                    canEnableFormula = canEnableFormula && prefItem.isFormulaCapable() && !hasFlag(prefItem.getKey(), 1)
                            && !hasFlag(prefItem.getKey(), 100);
                }
            }

            // Each visibility joins the subclass switch with state from the selection;
            // onPrepareActionMenu runs last and may override any of them.
            menu.findItem(R.id.action_global).setVisible(isGlobalEnabled() && canGlobal);
            menu.findItem(R.id.action_formula).setVisible(isFormulaEnabled() && canEnableFormula);
            menu.findItem(R.id.action_delete).setVisible(isDeleteEnabled());
            menu.findItem(R.id.action_copy).setVisible(isClipboardEnabled());
            menu.findItem(R.id.action_play).setVisible(isPlayVisible(keys));
            menu.findItem(R.id.action_up).setVisible(isMoveVisible(keys, -1));
            menu.findItem(R.id.action_down).setVisible(isMoveVisible(keys, 1));
            menu.findItem(R.id.action_edit).setVisible(isEditVisible(keys));
            menu.findItem(R.id.action_cut).setVisible(isCutEnabled());
            menu.findItem(R.id.action_lock).setVisible(isLockEnabled());

            onPrepareActionMenu(menu, keys);

            return true;
        }
    };

    /**
     * Collects the keys of the adapter's selected items, skipping null entries; returns an empty
     * array when there is no adapter.
     */
    private String[] getSelectedKeys() {
        ArrayList<String> a = new ArrayList<>();
        if (adapter != null) {
            for (PrefItem adapterItem : adapter.getSelectedItems()) {
                if (adapterItem != null) {
                    a.add(adapterItem.getKey());
                }
            }
        }
        return a.toArray(new String[0]);
    }

    /**
     * The constraint is ignored; whether a row passes depends only on the item's own
     * matchesFilter.
     */
    private static boolean filterItem(PrefItem item, CharSequence constraint) {
        return item.matchesFilter();
    }

    /**
     * Calls onMoveItems first so the subclass can reorder its data, then moves each selected row
     * one step in the adapter. Up processes positions in ascending order and down in descending
     * order: selected 2 and 3 moving up run 2→1 then 3→2, and moving down run 3→4 then 2→3, so the
     * block shifts intact.
     */
    private void moveSelected(@NonNull String[] keys, int dir) {
        onMoveItems(keys, dir);
        Integer[] indices = adapter.getSelections().toArray(new Integer[0]);
        Arrays.sort(indices);
        if (dir > 0) {
            ArrayUtils.reverse(indices);
        }

        for (int index : indices) {
            // Targets outside 0..size-1 are skipped, so a row at the edge stays put while the
            // others still move.
            if (index + dir < 0 || index + dir >= adapter.getAdapterSize()) {
                continue;
            }
            adapter.moveItem(index, index + dir);
        }
    }

    /**
     * Shows either the list or the empty hint depending on the item count
     */
    private void updateEmptyState() {
        // Does nothing without a view; otherwise exactly one of the list and the hint is visible.
        if (getView() != null) {
            recyclerView.setVisibility(adapter.countItems() > 0 ? View.VISIBLE : View.GONE);
            getView().findViewById(R.id.empty_hint)
                    .setVisibility(adapter.countItems() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each item gets the shared touch helper and the current drag setting before it is stored
     * under its key; a second item with the same key replaces the first in the map.
     */
    private void registerItem(PrefItem prefItem) {
        prefItem.setTouchHelper(itemTouchHelper);
        prefItem.setDragEnabled(isDragEnabled());
        itemsByKey.put(prefItem.getKey(), prefItem);
    }

    /**
     * The cast relies on the list's item animator being a SimpleItemAnimator, which the default
     * RecyclerView animator is.
     */
    private void setChangeAnimationsEnabled(boolean enabled) {
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(enabled);
    }

    /**
     * Returns true if allows items to be reordered in this list
     */
    protected boolean isDragEnabled() {
        // Read both in onViewCreated, to decide whether the touch helper is attached, and in
        // registerItem for each item.
        return false;
    }

    @Override
    public void onPreferenceDismissed(PreferenceItemView p) {
        // Closing a preference view ends any open action mode; finishing runs onDestroyActionMode,
        // which deselects all rows.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Returns true if the action edit should be shown for the current setting
     */
    protected boolean isEditVisible(@NonNull String[] keys) {
        return false;
    }

    /**
     * Returns true if the formula option should be available
     */
    protected boolean isFormulaEnabled() {
        return true;
    }

    /**
     * Returns true if the global option should be available
     */
    protected boolean isGlobalEnabled() {
        return true;
    }

    /**
     * @return true if lock option should be available
     */
    protected boolean isLockEnabled() {
        return true;
    }

    /**
     * @return True if the action "up" or "down" should be visible
     */
    protected boolean isMoveVisible(@NonNull String[] keys, int direction) {
        return false;
    }

    /**
     * @return True if the action "play" should be visible
     */
    protected boolean isPlayVisible(@NonNull String[] keys) {
        return false;
    }

    protected void copyToClipboard(String[] keys, boolean makeShort) {
        try {
            // Copies the given keys of the current module through ClipManager; a ClipException is
            // logged and shown as an error toast instead of being thrown.
            ClipManager.get(getEditorActivity()).copy(getModule(), keys);
            // Only a copy that worked says so; a failed one shows its error alone.
            ToastUtils.info(getActivity(), R.string.action_copied);
        } catch (ClipManager.ClipException e) {
            AppLog.errorWithException(TAG, "Unable to create ClipBoard", e);
            ToastUtils.error(getActivity(), e);
        }
    }

    /**
     * Override this method to customize the action mode menu when in CAB
     */
    protected void onCreateActionMenu(ActionMenuBuilder builder) {
    }

    /**
     * @param fromPosition start index of element
     * @param toPosition   end index of element
     */
    protected void onItemMoved(int fromPosition, int toPosition) {
    }

    protected void onEditItem(String key) {
    }

    /**
     * @param keys given list of keys
     * @param dir  direction user try to move to
     * Implement this method to modify keys sequence
     */
    protected void onMoveItems(@NonNull String[] keys, int dir) {
    }

    @Override
    public void onPause() {
        // Removal here mirrors registration in onResume; both check isClipboardEnabled, so it
        // should return the same value across the pair.
        if (isClipboardEnabled()) {
            ClipManager.get(getEditorActivity()).removeListener(this);
        }
        super.onPause();
    }

    @Override
    public void onPrimaryClipChanged() {
        // Any clipboard change refreshes the options menu while this fragment is registered, that
        // is between onResume and onPause.
        getEditorActivity().invalidateOptionsMenu();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isClipboardEnabled()) {
            ClipManager.get(getEditorActivity()).addListener(this);
        }
    }

    @CallSuper
    @Override
    protected void onPresetLoaded(@NonNull EditorPresetState state) {
        super.onPresetLoaded(state);
        // Rows are rebuilt from createItems for the newly loaded preset.
        reloadItems(true);
    }

    @CallSuper
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView emptyHint = view.findViewById(R.id.empty_hint);
        emptyHint.setText(getEmptyHint());
        recyclerView = view.findViewById(R.id.preferences);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ItemTouchCallback touchCallback = new ItemTouchCallback(this);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        // The helper exists either way because registerItem gives it to every item; only attaching
        // it turns on drag handling for the list.
        if (isDragEnabled()) {
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // The divider decoration is added only if the theme attribute resolves to a non-zero id
        // and its drawable loads; otherwise the list has no dividers.
        int dividerAttr = ThemeUtils.Companion.resolveAttr(getEditorActivity(), R.attr.kustomDivider);
        if (dividerAttr != 0) {
            Drawable divider = ContextCompat.getDrawable(getEditorActivity(), dividerAttr);
            if (divider != null) {
                decoration.setDrawable(divider);
                recyclerView.addItemDecoration(decoration);
            }
        }

        adapter = new ItemListAdapter<>();
        // Selection is switched on with multi-select because the action mode works on any number
        // of checked rows.
        if (!adapter.isSelectable()) {
            adapter.setSelectable(true);
        }
        adapter.setMultiSelect(true);
        adapter.getItemFilter().setPredicate(filterPredicate);
        adapter.setSelectionListener(this);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set on the list, since reloadItems uses both recyclerView and
        // adapter.
        reloadItems(true);
    }

    /**
     * Registers the item under its key, appends it to the adapter, then updates the empty hint and
     * scrolls so the new last row shows. Needs the view to exist, since adapter and recyclerView
     * are used without checks.
     */
    protected final void addItem(@NonNull PrefItem item) {
        synchronized (itemsByKey) {
            registerItem(item);
        }
        adapter.add(item);
        updateEmptyState();
        scrollToBottom();
    }

    /**
     * @return Optional filter applied to the keys of changed values, null to accept all
     */
    @Nullable
    protected String getKeyFilter() {
        return null;
    }

    /**
     * Returns String resource used as hint when list is empty
     */
    @StringRes
    protected int getEmptyHint() {
        return R.string.list_empty_hint_generic;
    }

    /**
     * @return The NOT filtered {@link PrefItem} found with given key
     */
    @Nullable
    protected final PrefItem getItem(@NonNull String key) {
        return itemsByKey.get(key);
    }

    /**
     * @return Number of items in the adapter
     */
    protected final int getListItemCount() {
        return adapter.countItems();
    }

    /**
     * Returns a list of {@link PrefItem} for the current module
     */
    protected abstract List<PrefItem> createItems();

    /**
     * @param key key of target preference
     */
    protected final void selectItem(String key) {
        if (adapter != null) {
            adapter.selectByKey(key);
        }
    }

    /**
     * Invalidate data for all elements
     */
    protected final void notifyAllChanged() {
        if (adapter != null) {
            adapter.notifyAdapterDataSetChanged();
        }
    }

    /**
     * Notify the inner adapter that the element has changed
     */
    protected final void notifyItemChanged(@NonNull PrefItem item) {
        if (adapter != null) {
            adapter.refreshPosition(adapter.getPosition(item));
        }
    }

    /**
     * Refreshes / sets the list of {@link PrefItem} to be shown as rows
     */
    protected final void reloadItems(boolean refreshRows) {
        // Without a module createItems is not called and the list becomes empty. Like addItem,
        // this needs the adapter and recyclerView set up in onViewCreated.
        List<PrefItem> prefItems = getModule() != null ? createItems() : new ArrayList<>();
        // The first visible row is read before the rows are replaced and scrolled to afterwards.
        int scrollPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // With refreshRows false, change animations are off while the items are swapped, and they
        // are turned back on right after.
        if (!refreshRows) {
            setChangeAnimationsEnabled(false);
        }
        // The filter is reset and run before the new items are set; the constraint text has no
        // effect because filterItem ignores it.
        adapter.getItemFilter().reset();
        adapter.getItemFilter().performFiltering("invalidate");
        adapter.getItemFilter().setItems(prefItems);
        if (!refreshRows) {
            setChangeAnimationsEnabled(true);
        }
        // The key map is rebuilt under its lock from the same list given to the adapter, so
        // getItem matches the new rows.
        synchronized (itemsByKey) {
            itemsByKey.clear();
            for (PrefItem item : prefItems) {
                registerItem(item);
            }
        }
        updateEmptyState();
        // The saved position is restored only when a row was visible; NO_POSITION means the list
        // had no visible row.
        if (scrollPosition != RecyclerView.NO_POSITION) {
            recyclerView.scrollToPosition(scrollPosition);
        }
    }

    /**
     * @return true if the action mode should be finished after the given action
     */
    protected boolean shouldFinishActionMode(int actionId, String[] keys) {
        return true;
    }

    /**
     * Called when the play action is selected
     */
    protected void onPlayItems(@NonNull String[] keys) {
    }

    protected void onItemValueChanged(@NonNull String key) {
    }

    protected void onDeleteItems(String[] keys) {
    }

    /**
     * Override this method to have custom actions on the actionmode menu
     */
    protected void onPrepareActionMenu(Menu menu, String[] keys) {
    }

    /**
     * Forwards row moves to {@link #onItemMoved(int, int)}
     */
    @Override
    public void onRowMoved(int itemPrevStart, int itemNewStart) {
        onItemMoved(itemPrevStart, itemNewStart);
    }

    @Override
    public final void onSelectionChanged(PrefItem item, final boolean value) {
        // The item and value are dropped; subclasses get the full current set of selected keys
        // instead.
        onSelectionChanged(getSelectedKeys());
    }

    protected void onSelectionChanged(@NonNull String[] selectedKeys) {
    }

    @Override
    public final void onValueChanged(RenderModule renderModule, String key) {
        final RenderModule module = getModule();
        // Handles only events for this fragment's module and, when getKeyFilter gives a prefix,
        // only keys that start with it; a null key fails that test. Example: prefix "fx_" accepts
        // "fx_blur" but not "bg_color".
        if (module != null
                && module.equals(renderModule)
                && (getKeyFilter() == null || StringUtils.startsWith(key, getKeyFilter()))) {
            // The subclass hook runs even when no row has this key.
            onItemValueChanged(key);
            PrefItem item = getItem(key);
            if (item != null && adapter != null) {
                // Refreshes only that row's position and tags the update with a payload rather
                // than rebinding the whole list.
                adapter.refreshPositionWithPayload(adapter.getPosition(item), "value_changed");
                if (item.shouldSelectOnChange()) {
                    selectItem(key);
                }
            }
        }
    }

    protected final void scrollToBottom() {
        // Scrolls to the last position, e.g. 4 when there are five rows.
        recyclerView.scrollToPosition(adapter.getAdapterSize() - 1);
    }

    /**
     * Moves the adapter item, always returns true
     */
    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Moves the row in the adapter only; onMoveItems is not called on this path.
        adapter.moveItem(fromPosition, toPosition);
        return true;
    }

    /**
     * Inflates the list layout
     */
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Without a container no view is inflated and null is returned.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.kw_preflist_recyclelist, container, false);
    }

    /**
     * Returns <code>true</code> if updates about the clipboard changes should be listened
     */
    protected boolean isClipboardEnabled() {
        return true;
    }

    protected boolean isCutEnabled() {
        return false;
    }

    /**
     * Returns <code>true</code> if the item delete should be available for the preference items
     */
    protected boolean isDeleteEnabled() {
        return false;
    }

    @Override
    public void onItemChecked(final PreferenceItemView p, final boolean value) {
        // The row view carries its item as a tag under the fastadapter item id, and the item's
        // adapter position is looked up at the moment of the check.
        PrefItem item = (PrefItem) p.getTag(R.id.fastadapter_item);
        if (value) {
            adapter.select(adapter.getPosition(item));
        } else {
            adapter.deselect(adapter.getPosition(item));
        }

        // Zero selections end an open mode. One or more start the mode if needed and invalidate
        // it, so onPrepareActionMode works out visibility again for the new selection.
        if (actionMode != null && adapter.getSelections().size() == 0) {
            actionMode.finish();
        } else if (adapter.getSelections().size() > 0) {
            if (actionMode == null)
                actionMode = getEditorActivity().startSupportActionMode(actionModeCallback);
            actionMode.invalidate();
        }

        // Rebinds every row so the checked states match the selection.
        adapter.notifyAdapterDataSetChanged();
    }

    /**
     * This method gets called to clean references to views that can safely be cleaned up.
     */
    @Override
    public void onDestroyView() {
        // Clears the adapter and key map, ends any action mode, then drops the view-bound
        // references; calls that use the adapter or list without checks must wait until
        // onViewCreated sets them again.
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
        }
        itemsByKey.clear();
        if (actionMode != null) {
            actionMode.finish();
        }
        actionMode = null;
        adapter = null;
        recyclerView = null;
        itemTouchHelper = null;
    }
}
