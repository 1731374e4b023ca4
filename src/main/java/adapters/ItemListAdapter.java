/*
 * Keeps two lists in step for a FastAdapter of preference items: the filter's full list and the
 * ItemAdapter rows shown now. add, remove, clear and moveItem change both lists. ItemFilter
 * rebuilds the shown rows from the full list whenever its constraint or items change through its
 * methods. The positions that remove, moveItem, selectByKey and the refresh methods take are
 * positions among the shown rows.
 */
package adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItemAdapter;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.editor.settings.items.PrefItem;

/**
 * The adapter of an editor list: a FastAdapter over one item list, with selection by key and a
 * filter that keeps the full list.
 */
public class ItemListAdapter<Item extends PrefItem> extends FastAdapter<Item> {

    private final ItemAdapter<Item> items = new ItemAdapter<>();
    private final ItemFilter filter = new ItemFilter();

    public ItemListAdapter() {
        // The single ItemAdapter sits at order 0, so FastAdapter positions and the item adapter's
        // positions are the same.
        addAdapter(0, items);
    }

    public void deselectAll() {
        deselect();
    }

    public void remove(int position) {
        // A negative position is ignored. The item is looked up before it is removed from the
        // rows, because afterwards that position holds a different item.
        if (position >= 0) {
            filter.all.remove(items.getAdapterItem(position));
            items.remove(position);
        }
    }

    @SuppressWarnings("unchecked")
    public void add(@NonNull Item item) {
        // The item goes into both lists directly, so it shows even while a constraint is set; the
        // predicate is checked again only when the filter next applies.
        filter.all.add(item);
        items.add(item);
    }

    public void clear() {
        filter.all.clear();
        items.clear();
    }

    /**
     * @return the rows shown now
     */
    public int getAdapterSize() {
        return items.getAdapterItemCount();
    }

    public int countItems() {
        return items.getAdapterItemCount();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // The full list follows, so a later filter keeps the new order
        Item item = items.getAdapterItem(fromPosition);
        Item target = items.getAdapterItem(toPosition);
        filter.all.remove(item);
        // Puts the item next to its target in the full list: after the target when moving down,
        // before it when moving up. For example, with [A,B,C,D], moving 0 to 2 removes A to leave
        // [B,C,D]. C is then at index 1, so A is inserted at 2, giving [B,C,A,D], which is the
        // order items.move gives the rows.
        filter.all.add(filter.all.indexOf(target) + (fromPosition < toPosition ? 1 : 0), item);
        items.move(fromPosition, toPosition);
    }

    public void setSelectable(boolean selectable) {
        withSelectable(selectable);
    }

    public void setMultiSelect(boolean multiSelect) {
        withMultiSelect(multiSelect);
    }

    public void setSelectionListener(@Nullable ISelectionListener<Item> listener) {
        withSelectionListener(listener);
    }

    public void selectByKey(@NonNull String key) {
        // Only the shown rows are searched, and the first row whose key matches is selected; if
        // none matches, nothing is selected.
        for (int i = 0; i < items.getAdapterItemCount(); i++) {
            if (key.equals(items.getAdapterItem(i).getKey())) {
                select(i);
                return;
            }
        }
    }

    public void refreshPosition(int position) {
        if (position >= 0) {
            notifyAdapterItemChanged(position);
        }
    }

    public void refreshPositionWithPayload(int position, @Nullable Object payload) {
        if (position >= 0) {
            notifyAdapterItemChanged(position, payload);
        }
    }

    @NonNull
    public ItemFilter getItemFilter() {
        return filter;
    }

    /**
     * Filters the rows with a predicate; the full list is kept, so a new filter starts from all
     * of it.
     */
    public class ItemFilter {
        private final List<Item> all = new ArrayList<>();
        @Nullable
        private IItemAdapter.Predicate<Item> predicate;
        @Nullable
        private CharSequence constraint;

        public void setPredicate(@Nullable IItemAdapter.Predicate<Item> predicate) {
            this.predicate = predicate;
        }

        /**
         * Drops the constraint: every row is shown again.
         */
        public void reset() {
            constraint = null;
            apply();
        }

        public void performFiltering(@Nullable CharSequence constraint) {
            this.constraint = constraint;
            apply();
        }

        /**
         * Replaces the full list, then applies the current predicate and constraint to it.
         */
        public void setItems(@NonNull List<Item> newItems) {
            all.clear();
            all.addAll(newItems);
            apply();
        }

        private void apply() {
            List<Item> shown = new ArrayList<>();
            for (Item item : all) {
                // With no constraint, or with no predicate, every item passes. Otherwise only the
                // items the predicate accepts for the constraint are shown.
                if (constraint == null || predicate == null || predicate.filter(item, constraint)) {
                    shown.add(item);
                }
            }
            // The shown rows are replaced as a whole, in full-list order.
            items.setNewList(shown);
        }
    }
}
