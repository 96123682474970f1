/*
 * Receives the platform text input result and copies it into the dialog's name field; canceling
 * changes nothing.
 */
package app.ui.dialog;

import com.badlogic.gdx.Input;

public class NameFieldListener implements Input.TextInputListener {

    public final NameEntryDialog dialog;


    public NameFieldListener(NameEntryDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void input(String text) {
        dialog.nameField.setText(text);
    }

    @Override
    public void canceled() {
    }
}
