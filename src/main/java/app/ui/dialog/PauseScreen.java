/*
 * A pause panel with close, home, sound, vibrate, restart and continue buttons in a framed table,
 * with an OtherGamesPanel below. The sound and vibrate buttons toggle FeedbackHelper settings and
 * use the hovered state to show their "off" image. That state is read from FeedbackHelper when the
 * UI is built and after each click. Close and continue hide the panel, and first show an
 * interstitial when RemoteConfig allows it. Restart hides the panel and then either opens
 * BoostHelpDialog or starts a new game. The singleton is built eagerly, so assets, bundle and
 * services must be ready when the class loads.
 */
package app.ui.dialog;

import app.game.App;
import app.config.RemoteConfig;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.board.GameScreen;
import app.tile.OtherGamesPanel;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class PauseScreen extends BasePanel {
    public static PauseScreen instance = new PauseScreen();

    /**
     * These are kept as fields because onLanguageChanged retitles continue and restart, and the
     * sound and vibrate handlers refer to their own buttons.
     */
    public Button soundButton;
    public Button vibrateButton;
    public Button continueButton;
    public Button restartButton;
    public Label titleLabel;

    public PauseScreen() {
        addActor(buildUi());
    }

    public static PauseScreen getInstance() {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        // The base class handles the change first; then the three texts are replaced from the
        // current bundle.
        super.onLanguageChanged();
        setLabelText(titleLabel, App.getBundle().get("title_pause"));
        setLabelText(continueButton.getTitle(), App.getBundle().get("continue"));
        setLabelText(restartButton.getTitle(), App.getBundle().get("restart"));
    }

    public final Table buildUi() {
        Table rootTable = new Table();
        Group titleGroup = new Group();
        ImageBuilder imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(titleGroup);
        Actor bg = imgBuilder.build();

        LabelBuilder lbBuilder = App.getAssets().labelBuilder();
        lbBuilder.setLabel(App.getBundle().get("title_pause"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(titleGroup);
        lbBuilder.setPosition(33, bg.getHeight() / 2, Align.left | Align.center);
        titleLabel = lbBuilder.build();
        titleGroup.setSize(bg.getWidth(), bg.getHeight());

        rootTable.setBackground(new TextureRegionDrawable(App.getAssets().getRegion("bg_main")));
        rootTable.setFillParent(true);
        Cell cell = rootTable.defaults();
        cell.center();
        cell.space(10);

        Button closeBtn = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                // The interstitial depends only on the remote flag; the panel hides either way.
                if(RemoteConfig.isShowAdsStartFullScreen())
                    App.getServices().showUiInterstitial();
                hidePanel();
            }
        };

        Button btnMenu = new Button(App.getAssets().getRegion("home_btn")) {
            @Override
            public void onClick() {
                // The panel is hidden before the main menu is shown.
                hidePanel();
                App.getMainScreen().showMainMenu();
            }
        };

        soundButton = new Button(App.getAssets().getRegion("sound_on")) {
            @Override
            public void onClick() {
                FeedbackHelper.setSoundEnabled(!FeedbackHelper.isSoundEnabled());
                // The icon follows the setting read back after the toggle. Hovered marks the off
                // state, matching the "sound_off" hover image.
                soundButton.setHovered(!FeedbackHelper.isSoundEnabled());
            }
        };
        soundButton.setHoverImage(new TextureRegionDrawable(App.getAssets().getRegion("sound_off")));

        vibrateButton = new Button(App.getAssets().getRegion("vibrate_on")) {
            @Override
            public void onClick() {
                FeedbackHelper.setVibrateEnabled(!FeedbackHelper.isVibrateEnabled());
                // This follows the same rule as the sound button: hovered means vibration is off,
                // which shows the "vibrate_off" image.
                vibrateButton.setHovered(!FeedbackHelper.isVibrateEnabled());
            }
        };
        vibrateButton.setHoverImage(new TextureRegionDrawable(App.getAssets().getRegion("vibrate_off")));

        (restartButton = new Button(App.getBundle().get("restart"), App.getAssets().getRegion("restart_btn")) {
            @Override
            public void onClick() {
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
        // Both icons are set from the current settings before any click, so a disabled setting
        // already shows its "off" image when the panel first appears.
        vibrateButton.setHovered(!FeedbackHelper.isVibrateEnabled());
        soundButton.setHovered(!FeedbackHelper.isSoundEnabled());
        // The restart title is moved to 12% of the button's width; a 300-wide button puts it at x
        // = 36.
        restartButton.getTitle().setX(restartButton.getWidth() * 0.12f);

        (continueButton = new Button(App.getBundle().get("continue"), App.getAssets().getRegion("continue_btn")) {
            @Override
            public void onClick() {
                if(RemoteConfig.isShowAdsStartFullScreen())
                    App.getServices().showUiInterstitial();
                hidePanel();
            }
        }).setScale(1f);
        // The continue title is lowered by 15% of the button's height; a 100-high button puts it
        // at y = -15.
        continueButton.getTitle().setY(-continueButton.getHeight() * 0.15f);
        
        Table containTable = new Table();
        containTable.defaults().space(20);
        containTable.background(new NinePatchDrawable(App.getAssets().getNinePatch("top_fr", 30, 30, 30, 30)));

        Table rowTable = new Table();
        // The spacing arguments are top, left, bottom and right: 20 vertically and 10 horizontally
        // between cells.
        rowTable.defaults().space(20, 10, 20, 10);
        rowTable.add(btnMenu);
        rowTable.add(soundButton);
        rowTable.add(vibrateButton).row();
        // Restart spans all three columns of the menu, sound and vibrate row above it.
        rowTable.add(restartButton).colspan(3);

        containTable.add(rowTable);
        // No row() is called between the two adds, so continue sits to the right of rowTable in
        // the same row.
        containTable.add(continueButton);

        OtherGamesPanel otherGamesPanel = new OtherGamesPanel();
        Cell closeCell = rootTable.add(closeBtn);
        closeCell.padBottom(20);
        closeCell.right();
        closeCell.row();

        // The root table stacks its rows top to bottom: close button, title, button frame, then
        // other games.
        rootTable.add(titleGroup).row();
        rootTable.add(containTable).row();
        rootTable.add(otherGamesPanel).row();

        return rootTable;
    }
}
