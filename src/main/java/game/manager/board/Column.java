/*
 * Holds one column of items as an ordered list, where an item's row is its position in the list.
 * Each add, insert and removal writes the column index and row back to the item through
 * setPosition. reindex first drops items that are removed or that report another column, then
 * renumbers the remaining rows from 0.
 */
package game.manager.board;

import com.badlogic.gdx.utils.Array;
import app.state.GameBoard;

public class Column<T extends GameBoard> {
    public Array<T> items;
    public int maxSize;
    public int index;
    /**
     * Cleared by Board.unlockColumn.
     */
    public boolean locked;

    public Column(int index, int capacity) {
        this.maxSize = capacity;
        this.index = index;
        this.items = new Array<>();
    }

    /**
     * The same instance is refused twice. A new item takes row size, so a column holding 2 items
     * places it at row 2.
     */
    public boolean addItem(T item) {
        if (items.size >= maxSize) {
            return false;
        }

        if (items.contains(item, true)) {
            return false;
        }

        item.setPosition(index, items.size);

        items.add(item);
        return true;
    }

    public boolean insertItemAt(int row, T item) {
        // Row may equal size (append) but not exceed it, and a full column refuses the insert.
        if (row > items.size || items.size >= maxSize || items.contains(item, true)) {
            return false;
        }

        // The column index must be set before reindex, which would otherwise drop the item as a
        // zombie; row 0 is a placeholder that reindex corrects.
        item.setPosition(index, 0);
        items.insert(row, item);

        reindex();
        return true;
    }

    // Drops stale entries, then renumbers the remaining rows
    public final void reindex() {
        removeZombies();
        int i = 0;
        for (var item : items) {
            item.setPosition(index, i);
            i++;
        }
    }

    /**
     * Matches by identity. Removing row 1 of 3 moves the old row 2 to row 1.
     */
    public boolean removeItem(T item) {
        boolean success = items.removeValue(item, true);
        if (success) {
            reindex();
        }
        return success;
    }

    public int getSize() {
        return items.size;
    }

    /**
     * Removes items that report isRemoved() and items whose getColumn() is not this column's index.
     */
    public final void removeZombies() {
        // Walks from the end, so a removal does not shift the items still to be checked.
        for (int i = items.size - 1; i >= 0; i--) {
            var item = items.get(i);
            if (item.isRemoved()) {
                items.removeValue(item, true);
                System.out.println(String.format("zombie at col %d zVal %d zCol %d zRow %d", index, item.getValue(), item.getColumn(), item.getRow()));
            }
            if (item.getColumn() != index) {
                items.removeValue(item, true);
                System.out.println("zoooooombie");
            }
        }
    }
    @Override
    public String toString() {
        // Each item prints as [slot,value,column,row].
        StringBuilder sb = new StringBuilder();
        for (var item : items) {
            sb.append("[");
            sb.append(item.getSlot());
            sb.append(",");
            sb.append(item.getValue());
            sb.append(",");
            sb.append(item.getColumn());
            sb.append(",");
            sb.append(item.getRow());
            sb.append("]");
            sb.append(" ");
        }
        return sb.toString();
    }

}
