package app.ui.dialog;

import app.App;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import game.manager.SettingsManager;
import com.badlogic.gdx.utils.Align;
import e.c.a.y.a.Actor;
import e.c.a.y.a.Group;
import e.c.a.y.a.k.Cell;
import e.c.a.y.a.k.Label;
import e.c.a.y.a.k.Table;
import e.c.a.y.a.l.NinePatchDrawable;
import e.c.a.y.a.l.m;

import java.util.ArrayList;

/**
 * Singleton panel with one button per language. Picking one stores it, marks that button and
 * closes the panel.
 */
public class LanguageScreen extends BasePanel {
    /**
     * Built when the class is first used, so App.getUi() and App.getStrings() must already be
     * available by then.
     */
    public static LanguageScreen instance = new LanguageScreen();
    public ArrayList<Button> languageButtons;
    public Label titleLabel;

    public LanguageScreen() {
        M0(buildUi());
    }
    
    public static LanguageScreen getInstance() {
        return instance;
    }


    @Override
    public void onLanguageChanged() {
        styleButton(titleLabel, App.getStrings().get("title_language"));
        super.onLanguageChanged();
    }
    
    public final Table buildUi() {
        Table rootTable = new Table();
        Group selectGroup = new Group();
        ImageBuilder imgBuilder = App.getUi().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(selectGroup);
        Actor bg =  imgBuilder.build();
        
        LabelBuilder lbBuilder = App.getUi().labelBuilder();
        lbBuilder.setLabel(App.getStrings().get("title_language"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(selectGroup);
        lbBuilder.setPositionZ(33, bg.H()/2, Align.left | Align.center);
        titleLabel =  lbBuilder.build();
        selectGroup.z0(bg.R(), bg.H());
        
        rootTable.I1(new m(App.getUi().getDrawable("bg_main")));
        rootTable.j1(true);
        Cell cell = rootTable.r1();
        cell.b();
        cell.s(10);
        
        Button closeBtn  = new Button(App.getUi().getDrawable("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Table langTable = new Table();
        langTable.E1(18);
        langTable.r1().s(14);
        langTable.m1(new NinePatchDrawable(App.getUi().getNinePatch("top_fr", 30, 30, 30, 30)));

        languageButtons = new ArrayList<>();
        // Each key names the "lang_" drawable, becomes the button key matched in
        // highlightLanguage, and is the value stored as the setting. The loop bound 6 has to match
        // this array's length.
        String[] keys = { "en", "in", "ru", "th", "vi", "pt" };
        for (int i = 0; i < 6; i++) {
            final String lang = keys[i];
            Button button = new Button(App.getUi().getDrawable("lang_" + lang), lang) {
                @Override
                public void onClick() {
                    SettingsManager.getInstance().setLanguage(lang);
                    selectLanguage(LanguageScreen.this, lang);
                    hidePanel();
                }
            };
            languageButtons.add(button);
            button.background.R0(1);
            button.setHintBox(new m(App.getUi().getDrawable("lang_" + lang)));
            langTable.k1(button);
            // two language buttons per row
            if (i % 2 != 0) langTable.H1();
        }

        // Must come after the loop, since it walks languageButtons. A saved language that is not
        // in keys leaves every button unmarked.
        highlightLanguage(SettingsManager.getInstance().getLanguage());
        Cell closeCell = rootTable.k1(closeBtn);
        closeCell.k(20);
        closeCell.m();
        closeCell.n();
        
        rootTable.k1(selectGroup).n();
        Cell centerCell = rootTable.k1(langTable);
        centerCell.k(100);
        centerCell.n();
        return rootTable;
    }
    
    /**
     * Takes the screen explicitly because inside the anonymous Button, this refers to the button.
     */
    public static void selectLanguage(LanguageScreen screen, String s) {
        screen.highlightLanguage(s);
    }
    
    public final void highlightLanguage(String s) {
        for(Button b:languageButtons) {
            b.setHovered(b.getKey().equals(s));
        }
    }
}
