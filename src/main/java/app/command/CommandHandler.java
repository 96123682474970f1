/*
 * Receives a list of integers and reports whether it was handled.
 */
package app.command;

import java.util.List;

@FunctionalInterface
public interface CommandHandler {
    boolean handle(List<Integer> data);
}
