/*
 * A full-screen panel that lists six language choices in a two-column grid on a framed table,
 * under a title and a close button. Tapping a language stores it through SettingsManager, marks
 * that button as hovered and hides the panel. highlightLanguage clears the hovered state on every
 * other button. The singleton is created eagerly in the static field, and the constructor builds
 * the whole UI once. That means languageButtons and titleLabel exist before onLanguageChanged or
 * highlightLanguage can run.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import game.manager.SettingsManager;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class LanguageScreen extends BasePanel {
    /**
     * Built when the class is first used, so App.getAssets() and App.getBundle() must already be
     * available by then.
     */
    public static LanguageScreen instance = new LanguageScreen();
    /**
     * Filled by buildUi in the order of the keys array. highlightLanguage walks this list, so it
     * can only be called after buildUi has created it.
     */
    public ArrayList<Button> languageButtons;
    public Label titleLabel;

    public LanguageScreen() {
        addActor(buildUi());
    }
    
    public static LanguageScreen getInstance() {
        return instance;
    }


    @Override
    public void onLanguageChanged() {
        // The title is refreshed from the current bundle before the base class handles the change.
        setLabelText(titleLabel, App.getBundle().get("title_language"));
        super.onLanguageChanged();
    }
    
    public final Table buildUi() {
        Table rootTable = new Table();
        Group titleGroup = new Group();
        ImageBuilder imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(titleGroup);
        Actor bg =  imgBuilder.build();
        
        LabelBuilder lbBuilder = App.getAssets().labelBuilder();
        lbBuilder.setLabel(App.getBundle().get("title_language"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(titleGroup);
        // The title sits 33 units in from the left edge of the background image and is centred on
        // its height.
        lbBuilder.setPosition(33, bg.getHeight()/2, Align.left | Align.center);
        titleLabel =  lbBuilder.build();
        // A plain Group does no layout of its own, so it takes the background's size; otherwise
        // the table cell holding it would reserve no space.
        titleGroup.setSize(bg.getWidth(), bg.getHeight());
        
        rootTable.setBackground(new TextureRegionDrawable(App.getAssets().getRegion("bg_main")));
        rootTable.setFillParent(true);
        Cell cell = rootTable.defaults();
        cell.center();
        cell.space(10);
        
        Button closeBtn  = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Table langTable = new Table();
        langTable.pad(18);
        langTable.defaults().space(14);
        langTable.background(new NinePatchDrawable(App.getAssets().getNinePatch("top_fr", 30, 30, 30, 30)));

        languageButtons = new ArrayList<>();
        // Each key serves two purposes: it picks the "lang_" + key flag region, and it is the
        // button's name that highlightLanguage compares with the stored language.
        String[] keys = { "en", "in", "ru", "th", "vi", "pt" };
        for (int i = 0; i < 6; i++) {
            final String lang = keys[i];
            Button button = new Button(App.getAssets().getRegion("lang_" + lang), lang) {
                @Override
                public void onClick() {
                    // The choice is stored before the highlight changes, so the setting and the
                    // marked button agree when the panel hides.
                    SettingsManager.getInstance().setLanguage(lang);
                    highlightLanguage(lang);
                    hidePanel();
                }
            };
            languageButtons.add(button);
            button.background.setGrayness(1);
            // The hover image is the same flag region as the button itself; the hovered state is
            // what marks the current choice.
            button.setHoverImage(new TextureRegionDrawable(App.getAssets().getRegion("lang_" + lang)));
            langTable.add(button);
            // two language buttons per row
            if (i % 2 != 0) langTable.row();
        }

        // This runs after the loop because it iterates languageButtons. If the stored language
        // matches none of the six keys, no button is marked.
        highlightLanguage(SettingsManager.getInstance().getLanguage());
        Cell closeCell = rootTable.add(closeBtn);
        closeCell.padBottom(20);
        closeCell.right();
        closeCell.row();
        
        rootTable.add(titleGroup).row();
        Cell centerCell = rootTable.add(langTable);
        centerCell.padBottom(100);
        centerCell.row();
        return rootTable;
    }
    
    public final void highlightLanguage(String s) {
        for(Button b:languageButtons) {
            // The comparison is exact and case-sensitive. The six names are distinct, so at most
            // one button ends up hovered.
            b.setHovered(b.getName().equals(s));
        }
    }
}
