/*
 * Collects the player's name for the ranking in a title bar and a dark form holding a text field
 * and a confirm button. The field takes up to 10 ASCII letters and digits. Its on-screen keyboard
 * hook opens the platform text input dialog prefilled with the current text, and NameFieldListener
 * writes the result back into the field. show() triggers that hook at once. Confirm ignores empty
 * text; otherwise it stores the name in the session profile, asks RankScreen to fetch the ranking
 * and hides the panel.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.ShapeGroup;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class NameEntryDialog extends BasePanel {

    public static NameEntryDialog instance = new NameEntryDialog();
    public Label titleLabel;
    public Label nameLabel;
    public Label confirmLabel;
    public TextField nameField;
    public Button confirmButton;


    public NameEntryDialog() {
        Table contentTable = new Table();
        contentTable.setFillParent(true);
        contentTable.defaults().space(13);

        // Closing also hides RankScreen when it is visible, so leaving without a name closes both
        // panels.
        Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                if (RankScreen.getInstance().visible) {
                    RankScreen.getInstance().hidePanel();
                }
                hidePanel();
            }
        };
        var assets = App.getAssets();
        Group content = new Group();
        var fb = assets.imageBuilder();
        fb.setDrawable("play_item_fr");
        fb.setParentGroup(content);
        Actor frame = fb.build();

        LabelBuilder lb = assets.labelBuilder();
        lb.setLabel(App.getBundle().get("title_enter_name"));
        lb.setFontScale(1.6f);
        lb.setParentGroup(content);
        lb.setPosition(33, frame.getHeight() / 2, Align.left | Align.center);
        titleLabel = lb.build();
        content.setSize(frame.getWidth(), frame.getHeight());


        Group form = new Group();
        addActor(form);

        ShapeGroup backdrop = new ShapeGroup();
        // An opaque dark gray backdrop; updateShape below sizes it to the form once the form's
        // size is known.
        backdrop.setColor(0.14901961F, 0.14901961F, 0.14901961F, 1.0F);
        form.addActor(backdrop);

        fb = assets.imageBuilder();
        fb.setNinePatch("top_fr", 30, 30, 30, 30);
        fb.setSize(frame.getWidth(), 400);
        fb.setParentGroup(form);
        Actor top = fb.build();

        lb = assets.labelBuilder();
        lb.setLabel(App.getBundle().get("user_name"));
        lb.setTextAlign(Align.center);
        lb.setFontScale(1.4f);
        lb.setPosition(top.getX(Align.center), top.getY(Align.top) - 30, Align.center | Align.top);
        lb.setParentGroup(form);
        nameLabel = lb.build();

        form.setSize(top.getWidth(), top.getHeight());
        backdrop.updateShape(true, 0, 0, form.getWidth(), form.getHeight());
        form.setOrigin(Align.center);

        TextField.TextFieldStyle style = new TextField.TextFieldStyle();
        style.font = assets.findFont("arial_30");
        style.fontColor = Color.WHITE;

        NinePatchDrawable fieldBackground = new NinePatchDrawable(assets.loadNinePatch("bg_grey_ninepatch"));
        fieldBackground.setMinSize(370, 55);
        style.background = fieldBackground;
        // The padding is widened after the drawable is put into the style. Since the style holds
        // the same object, the text gets 10 more units of inset on the left and 15 on the right.
        fieldBackground.setLeftWidth(fieldBackground.getLeftWidth() + 10);
        fieldBackground.setRightWidth(fieldBackground.getRightWidth() + 15);

        style.cursor = new TextureRegionDrawable(assets.getRegion("cursor"));
        nameField = new TextField("", style);
        nameField.setMaxLength(10);
        nameField.setAlignment(Align.left);
        nameField.setMessageText("Enter name");
        // matches needs the whole one-character string to be an ASCII letter or digit, so spaces,
        // punctuation and accented letters are dropped.
        nameField.setTextFieldFilter((textField, character) -> Character.toString(character).matches("^[a-zA-Z0-9]"));
        // ask for the name through a text input dialog prefilled with the current text
        TextField.OnscreenKeyboard listener = code -> {
            Gdx.input.getTextInput(new NameFieldListener(NameEntryDialog.this), "", nameField.getText(), "");
        };
        nameField.setOnscreenKeyboard(listener);

        // The field takes its 370-by-55 size from the background's minimum size.
        nameField.setWidth(style.background.getMinWidth());
        nameField.setHeight(style.background.getMinHeight());
        // This replaces the left alignment set above, so the text is centered.
        nameField.setAlignment(Align.center);
        // The field's center sits half its height above the frame's center.
        nameField.setPosition(top.getX(Align.center), top.getY(Align.center) + nameField.getHeight() / 2, Align.center);


        confirmButton = new Button("", assets.getNinePatch("green_btn", 30, 100, 30, 30)) {
            @Override
            public void onClick() {
                // An empty name leaves the panel open and changes nothing.
                if (nameField.getText().isEmpty()) return;

                App.getSession().profile.playerName = nameField.getText();
                RankScreen.instance.fetchRanking();
                hidePanel();
            }
        };
        confirmButton.setSize(278, 90);
        // With a height of 90, the button's center is 90 above the frame's bottom, which puts its
        // lower edge at 45.
        confirmButton.setPosition(top.getX(Align.center), top.getY() + confirmButton.getHeight(), Align.center);

        lb = assets.labelBuilder();
        lb.setLabel(App.getBundle().get("confirm"));
        lb.setTextAlign(Align.center);
        // The button's own title is empty, so this label fills the whole button area and shows
        // centered text.
        lb.setGravity(Align.center);
        lb.setParentGroup(confirmButton);
        confirmLabel = lb.build();
        confirmLabel.setSize(confirmButton.getWidth(), confirmButton.getHeight());
        form.addActor(nameField);
        form.addActor(confirmButton);

        Cell c = contentTable.add(closeButton);
        c.right();
        c.row();

        contentTable.add(content).row();
        contentTable.add(form);

        addActor(contentTable);
    }

    public static NameEntryDialog getInstance() {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        setLabelText(titleLabel, App.getBundle().get("title_enter_name"));
        setLabelText(nameLabel, App.getBundle().get("user_name"));
        setLabelText(confirmLabel, App.getBundle().get("confirm"));
        confirmButton.setTitleScale(1);
    }

    @Override
    public void show() {
        super.show();
        // Opens the text input dialog as soon as the panel shows.
        nameField.getOnscreenKeyboard().show(true);
    }
}
