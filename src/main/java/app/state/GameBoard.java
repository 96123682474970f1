package app.state;

/**
 * Board accessors for slot, row, column, count, readiness and position; no ranges are fixed here.
 */
public interface GameBoard {
    int getSlot();
    void setSlot(int slot);
    int getRow();
    boolean isReady();
    int getColumn();
    int getCount();
    void setPosition(int x, int y);
}
