/*
 * Dispatches four-value integer commands to one of two handlers, chosen by the first value,
 * through a shared static instance.
 */
package app.command;

import java.util.List;

public class CommandRouter implements CommandHandler {
    public static CommandRouter getInstance() {
        return instance;
    }

    // Routes a four-value command by its first value.
    @Override
    public boolean handle(List<Integer> list) {
        // Null lists and any size other than four return false before either handler is consulted.
        if (list != null && list.size() == 4) {
            int code = list.get(0);
            if (code == 1) {
                return levelHandler.handle(list);
            }
            // For example, [100, 2, 5, 0] goes to itemHandler and [1, 1, 50, 0] goes to
            // levelHandler.
            if (code == 100 || code == 101) {
                return itemHandler.handle(list);
            }
        }
        return false;
    }

    public static CommandRouter instance = new CommandRouter();
    public CommandHandler levelHandler = new LevelHandler();
    public CommandHandler itemHandler = new ItemHandler();
}
