/*
 * Single-method contract that turns an int index into an int value.
 */
package app.state;

public interface IntMapper {
    int mapValue(int index);
}
