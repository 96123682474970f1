package app.ui.dialog;

import app.App;
import app.config.RemoteConfig;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.board.GameScreen;
import app.tile.OtherGamesPanel;
import com.badlogic.gdx.utils.Align;
import e.c.a.w.MathUtils;
import e.c.a.y.a.Actor;
import e.c.a.y.a.Group;
import e.c.a.y.a.k.Cell;
import e.c.a.y.a.k.Label;
import e.c.a.y.a.k.Table;
import e.c.a.y.a.l.NinePatchDrawable;
import e.c.a.y.a.l.m;

/**
 * Singleton pause dialog. Closing or continuing may show an interstitial when remote config
 * enables it. Going home or restarting hides the panel first.
 */
public class PauseScreen extends BasePanel {
    /**
     * Built when the class is first used, so the UI, the strings and the feedback settings must be
     * available by then.
     */
    public static PauseScreen instance = new PauseScreen();

    public Button soundButton;
    public Button vibrateButton;
    public Button continueButton;
    public Button restartButton;
    public Label titleLabel;

    public PauseScreen() {
        M0(buildUi());
    }

    public static PauseScreen getInstance() {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        styleButton(titleLabel, App.getStrings().get("title_pause"));
        styleButton(continueButton.getLabel(), App.getStrings().get("continue"));
        styleButton(restartButton.getLabel(), App.getStrings().get("restart"));
    }

    public final Table buildUi() {
        Table rootTable = new Table();
        Group selectGroup = new Group();
        ImageBuilder imgBuilder = App.getUi().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(selectGroup);
        Actor bg = imgBuilder.build();

        LabelBuilder lbBuilder = App.getUi().labelBuilder();
        lbBuilder.setLabel(App.getStrings().get("title_pause"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(selectGroup);
        lbBuilder.setPositionZ(33, bg.H() / 2, Align.left | Align.center);
        titleLabel = lbBuilder.build();
        selectGroup.z0(bg.R(), bg.H());

        rootTable.I1(new m(App.getUi().getDrawable("bg_main")));
        rootTable.j1(true);
        Cell cell = rootTable.r1();
        cell.b();
        cell.s(10);

        Button closeBtn = new Button(App.getUi().getDrawable("close_btn")) {
            @Override
            public void onClick() {
                if(RemoteConfig.isShowAdsStartFullScreen())
                    App.getServices().showInterstitial();
                hidePanel();
            }
        };

        Button btnMenu = new Button(App.getUi().getDrawable("home_btn")) {
            @Override
            public void onClick() {
                // Hide first, then leave for the home screen.
                hidePanel();
                App.getScreens().goHome();
            }
        };

        soundButton = new Button(App.getUi().getDrawable("sound_on")) {
            @Override
            public void onClick() {
                FeedbackHelper.setSoundEnabled(!FeedbackHelper.isSoundEnabled());
                // The icon follows the setting read back after the toggle. Hovered marks the off
                // state, matching the "sound_off" hint box.
                soundButton.setHovered(!FeedbackHelper.isSoundEnabled());
            }
        };
        soundButton.setHintBox(new m(App.getUi().getDrawable("sound_off")));

        vibrateButton = new Button(App.getUi().getDrawable("vibrate_on")) {
            @Override
            public void onClick() {
                FeedbackHelper.setMusicEnabled(!FeedbackHelper.isMusicEnabled());
                vibrateButton.setHovered(!FeedbackHelper.isMusicEnabled());
            }
        };
        vibrateButton.setHintBox(new m(App.getUi().getDrawable("vibrate_off")));

        (restartButton = new Button(App.getStrings().get("restart"), App.getUi().getDrawable("restart_btn")) {
            @Override
            public void onClick() {
                // The ad check runs before hiding, for both the popup branch and the restart
                // branch.
                if(RemoteConfig.isShowAdsStartFullScreen())
                    maybeShowAd();
                hidePanel();
                // sometimes offer the help popup instead of restarting right away
                if(MathUtils.random(0,100) < RemoteConfig.getHelpPopupProp()) {
                    BoostHelpDialog.getInstance().show();
                } else
                GameScreen.getInstance().startNewGame(false, false);
            }
        }).setScale(1f);
        // Sets the initial icon state from the stored settings, so the icons match them when the
        // panel first appears.
        vibrateButton.setHovered(!FeedbackHelper.isMusicEnabled());
        soundButton.setHovered(!FeedbackHelper.isSoundEnabled());
        restartButton.getLabel().F0(restartButton.R() * 0.12f);

        (continueButton = new Button(App.getStrings().get("continue"), App.getUi().getDrawable("continue_btn")) {
            @Override
            public void onClick() {
                if(RemoteConfig.isShowAdsStartFullScreen())
                    App.getServices().showInterstitial();
                hidePanel();
            }
        }).setScale(1f);
        continueButton.getLabel().G0(-continueButton.H() * 0.15f);
        
        Table containTable = new Table();
        containTable.r1().s(20);
        containTable.m1(new NinePatchDrawable(App.getUi().getNinePatch("top_fr", 30, 30, 30, 30)));

        Table rowTable = new Table();
        rowTable.r1().t(20, 10, 20, 10);
        rowTable.k1(btnMenu);
        rowTable.k1(soundButton);
        rowTable.k1(vibrateButton).n();
        rowTable.k1(restartButton).d(3);

        containTable.k1(rowTable);
        containTable.k1(continueButton);

        // A fresh OtherGamesPanel goes in the last row, under the buttons.
        OtherGamesPanel otherGamesPanel = new OtherGamesPanel();
        Cell closeCell = rootTable.k1(closeBtn);
        closeCell.k(20);
        closeCell.m();
        closeCell.n();

        rootTable.k1(selectGroup).n();
        rootTable.k1(containTable).n();
        rootTable.k1(otherGamesPanel).n();

        return rootTable;
    }
}
