/*
 * Tracks one row drag across callbacks: onMove forwards each step to moveItem and records where
 * the drag began and where it last landed. clearView, which ItemTouchHelper calls when the drag
 * ends, reports the whole move once through onRowMoved and resets both fields to NO_POSITION for
 * the next drag.
 */
package touch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows up and down (no swipe) and reports each step and the whole move to an
 * {@link ItemMoveListener}. A drag is started by the row itself (ItemTouchHelper.startDrag).
 */
public class ItemTouchCallback extends ItemTouchHelper.SimpleCallback {

    private final ItemMoveListener listener;
    private int dragFrom = RecyclerView.NO_POSITION;
    private int dragTo = RecyclerView.NO_POSITION;

    public ItemTouchCallback(@NonNull ItemMoveListener listener) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Only the first step of a drag sets dragFrom: steps 2→3 then 3→4 leave dragFrom 2 and
        // dragTo 4, so onRowMoved(2, 4) follows.
        if (dragFrom == RecyclerView.NO_POSITION) {
            dragFrom = from;
        }
        dragTo = to;
        return listener.moveItem(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // A drag that ends where it began (2→3→2), or that never moved, reports nothing.
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION && dragFrom != dragTo) {
            listener.onRowMoved(dragFrom, dragTo);
        }
        dragFrom = RecyclerView.NO_POSITION;
        dragTo = RecyclerView.NO_POSITION;
    }
}
