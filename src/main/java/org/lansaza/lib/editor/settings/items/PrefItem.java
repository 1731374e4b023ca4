package org.lansaza.lib.editor.settings.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.preference.PreferenceItemView;

/**
 * A row of an editor list: the {@link PreferenceItemView} of one key, shown in a list row. The
 * view carries its item under the tag {@code R.id.fastadapter_item}.
 */
public class PrefItem extends AbstractItem<PrefItem, PrefItem.ViewHolder> {

    private final PreferenceItemView<?> view;
    @Nullable
    private ItemTouchHelper touchHelper;
    private boolean dragEnabled = false;

    public PrefItem(@NonNull PreferenceItemView<?> view) {
        this.view = view;
        view.setTag(R.id.fastadapter_item, this);
    }

    @NonNull
    public String getKey() {
        return view.getKey();
    }

    public boolean isGlobalCapable() {
        return view.isGlobalTypeAvailable();
    }

    public boolean isFormulaCapable() {
        return view.isEditable();
    }

    public void setTouchHelper(@Nullable ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    /**
     * @return true when the row is shown under the list's current filter
     */
    public boolean matchesFilter() {
        return view.getVisibility() != View.GONE;
    }

    /**
     * @return true when a change of its value selects the row
     */
    public boolean shouldSelectOnChange() {
        return false;
    }

    @Override
    public int getType() {
        return R.id.fastadapter_item;
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    /**
     * Rows are the items' own views, so the holder is an empty frame they are put in.
     */
    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {
        FrameLayout frame = new FrameLayout(ctx);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public void bindView(@NonNull ViewHolder holder, @NonNull List<Object> payloads) {
        super.bindView(holder, payloads);
        FrameLayout frame = (FrameLayout) holder.itemView;
        if (view.getParent() != frame) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            frame.removeAllViews();
            frame.addView(view);
        }
        view.setActivated(isSelected());
        view.setOnLongClickListener(dragEnabled && touchHelper != null ? v -> {
            touchHelper.startDrag(holder);
            return true;
        } : null);
        view.invalidate();
    }

    @Override
    public void unbindView(@NonNull ViewHolder holder) {
        super.unbindView(holder);
        ((FrameLayout) holder.itemView).removeAllViews();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
