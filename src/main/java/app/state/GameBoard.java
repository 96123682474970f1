package app.state;

/**
 * Board accessors for slot, row, value, column, removal and position; no ranges are fixed here.
 */
public interface GameBoard {
    int getSlot();
    void setValue(int value);
    int getRow();
    boolean isRemoved();
    int getValue();
    int getColumn();
    void setPosition(int column, int row);
}
