package touch;

/**
 * Told by an {@link ItemTouchCallback} while a row of a list is dragged.
 */
public interface ItemMoveListener {
    /**
     * Moves the row at fromPosition one step of the drag; true when it moved.
     */
    boolean moveItem(int fromPosition, int toPosition);

    /**
     * The drag ended: the row that started at itemPrevStart now sits at itemNewStart.
     */
    void onRowMoved(int itemPrevStart, int itemNewStart);
}
