/*
 * Keeps items in a fixed number of columns, each a Column that holds up to capacity items stacked
 * by row. Moves, inserts and removals go through Column, and a change of layout sets dirty.
 * assignValue doubles a value through ScoreTracker and sets dirty and pendingSave, which stay set
 * until resetFlags clears both. saveToProfile writes the whole grid into the session's gameState,
 * and placeItem calls it before every add.
 */
package game.manager.board;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import app.game.App;
import game.manager.ScoreTracker;
import app.state.GameBoard;

public class Board <T extends GameBoard>{
    /**
     * Maximum items per column; isFull, saveToProfile and toIntGrid use it as the row count.
     */
    public int capacity;
    public int columnCount;
    public Array<Column<T>> columns;
    /**
     * Scratch map for isUnique, from value to how often it was seen.
     */
    public IntMap<Integer> counts;
    public boolean dirty = false;
    public boolean pendingSave = false;





    /**
     * Board(4, 6) makes four columns indexed 0 to 3, and each of them holds up to 6 items.
     */
    public Board(int columns, int rowCapacity) {
        this.columnCount = columns;
        this.capacity = rowCapacity;
        this.columns = new Array<>();
        this.counts = new IntMap<>();
        for (int i = 0; i < columns; i++) {
            this.columns.add(new Column<>(i, rowCapacity));
        }
    }

    /**
     * Columns at or past the column count are ignored.
     */
    public void placeItem(T item, int column){
        if (column >= columns.size) return;
        // Runs before the add, so the saved grid shows the layout as it was before this move.
        saveToProfile();
        // getColumn() is compared with the column index here and in Column.removeZombies. The move
        // counts as a change only if it comes from another column.
        boolean columnChanged = item.getColumn() != column;
        // addItem refuses a full column or an item that is already there; in that case dirty is
        // left unchanged.
        boolean success = columns.get(column).addItem(item);
        if (success && columnChanged) {
            dirty = true;
        }
    }

    /**
     * Only empties the lists; the flags and the positions stored on the items are untouched.
     */
    public void clearColumns() {
        for (Column<T> column : columns) {
            column.items.clear();
        }
    }
    public void unlockColumn(int column) {
        columns.get(column).locked =false;
    }
    public T getItem(int col, int row) {
        // Out-of-range indexes return null rather than throwing, which saveToProfile relies on to
        // write 0 for empty cells.
        if (col >= columns.size || col < 0) return null;
        if (row >= columns.get(col).items.size || row < 0) return null;

        return columns.get(col).items.get(row);
    }

    public Column<T> getColumn(int column) {
        if (column >= columns.size || column < 0) return null;

        return columns.get(column);
    }

    public Array<Column<T>> getColumns() {
        return this.columns;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public boolean isPendingSave() {
        return this.pendingSave;
    }
    /**
     * The row may equal the column's current size, which appends. A successful insert sets dirty
     * even within the same column, because later rows shift down.
     */
    public void insertItem(T item, int row, int column) {
        if (column >= columns.size) return;

        boolean success = columns.get(column).insertItemAt(row, item);

        if (success) {
            this.dirty = true;
        }
    }

    /**
     * True as soon as any one column reaches capacity, not when all of them do.
     */
    public boolean isFull() {
        for (Column<T> col : columns) {
            if (col.items.size >= capacity) return true;
        }
        return false;
    }

    /**
     * The item's getValue() is doubled by recordScore and stored through setValue, so 4
     * becomes 8. Both flags are set.
     */
    public void assignValue(T from) {

        from.setValue(ScoreTracker.getInstance().recordScore(from.getValue()));

        this.dirty = true;
        this.pendingSave = true;
    }

    public void resetFlags(){
        this.dirty = false;
        this.pendingSave = false;
    }

    /**
     * Returns false when any getValue() appears twice on the board; an empty board gives
     * true. The counts map is reused and cleared on each call.
     */
    public boolean isUnique() {
        // For example, values 2, 4, 2 stop at the second 2 and return false.
        counts.clear();
        for (var col : columns) {
            for (var item : col.items) {
                int c = counts.get(item.getValue(), 0);
                if (c > 0) {
                    return false;
                }
                counts.put(item.getValue(), c + 1);
            }
        }
        return true;
    }

    public void removeItem(T from) {
        // A negative getColumn() is taken to mean the item is in no column.
        if (from.getColumn() < 0) return;

        Column<T> col = columns.get(from.getColumn());
        // False only when the item is the top one: with 3 items, removing row 2 shifts nothing, so
        // dirty stays unchanged.
        boolean changed = col.items.size -1 != from.getRow();

        boolean success = col.removeItem(from);
        if (success && changed) {
            dirty = true;
        }
    }

    /**
     * Covers all columnCount by capacity cells, so every slot past a column's items is written as
     * 0.
     */
    public void saveToProfile() {
        for (int c = 0; c < this.columnCount; c++) {
            for (int r = 0; r < this.capacity; r++) {
                var item = this.getItem(c, r);
                App.getSession().profile.gameState.grid[c][r] = item != null ? item.getValue() : 0;
            }
        }
        App.getSession().profile.gameState.hasSavedGame = true;
    }
    /**
     * Collects the values of every item except mover, shuffles them, and each animated item pops
     * one, so the values are permuted among those items. onDone is posted once for each animated
     * item, and it is never called when mover is the only item.
     */
    public void animateShuffle(T mover, Runnable onDone) {
        Array<Integer> values = new Array<>();

        for (var col : columns) {
            for (var item : col.items) {
                if (item != null && item != mover) values.add(item.getValue());
            }
        }
        values.shuffle();
        for (var col : columns) {
            for (var item : col.items) {
                if (item != null && item != mover) {

                    // Shrink while spinning, swap in a shuffled value, then grow back
                    Actor cell = (Actor) item;
                    // Shrinks to zero while turning once over 0.3s, sets the new value while the
                    // cell is invisible, then grows back to full size over 0.3s.
                    cell.addAction(  Actions.sequence(
                            Actions.parallel(
                                    Actions.scaleTo(0f,0, .3f), new TemporalAction(.3f, Interpolation.smoother) {
                                @Override
                                public void update(float percent) {
                                    actor.setRotation(percent * 360);
                                }
                            }),
                            Actions.run(() -> item.setValue(values.pop())),
                            Actions.parallel(
                                    Actions.scaleTo(1, 1, .3f), new TemporalAction(.3f, Interpolation.pow2) {
                                @Override
                                public void update(float percent) {
                                    actor.setRotation(percent * 360);
                                }
                            }
                            ),
                            Actions.run(() -> {
                                // postRunnable runs onDone on the render thread at the start of
                                // the next frame, after this action sequence has finished.
                                com.badlogic.gdx.Gdx.app.postRunnable(onDone);
                                cell.clearActions();
                            })
                    ));
                }
            }

        }
    }

    public int countItems() {
        int count=0;
        for (var col : columns) {
            count += col.items.size;
        }
        return count;

    }

    /**
     * Cells past each column's item count stay 0; a column holding 2 and 8 with capacity 4 gives
     * [2, 8, 0, 0].
     */
    public int[][] toIntGrid() {
        int[][] grid = new int[columnCount][capacity];
        for (int i = 0; i < columns.size; i++) {
            for (int j = 0; j < columns.get(i).items.size; j++) {
                grid[i][j] = columns.get(i).items.get(j).getValue();
            }
        }
        return grid;
    }
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (var col : columns) {
            sb.append(col.toString());
            sb.append("\n");
        }
        return sb.toString();
    }
}
