/*
 * Builds the menu stage on the main screen's viewport: a title, top-score and rank panels, the
 * start button, a row with the free-coin and coin-count buttons, and a row with the wheel and
 * language buttons, each opening its panel or screen when clicked. The free-coin button plays a
 * rewarded video and, on success, shows a reward list and then hands the same list on for
 * handling. Each frame act() compares the language setting with the stored one, and on a change
 * refreshLabels rewrites the texts and reapplies the font. updateTopScore and refreshCoins refresh
 * the two number labels from the session profile.
 */
package app.ui.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.game.App;
import app.command.CommandRouter;
import app.config.EventNames;
import app.config.RemoteConfig;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.game.board.GameScreen;
import app.net.ApiRequest;
import e.d.screen.MainScreen;
import app.tile.DialogPanel;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.LanguageScreen;
import app.ui.dialog.PauseScreen;
import app.ui.dialog.RankScreen;
import app.ui.dialog.WheelPanel;
import game.effect.handler.RewardDispatcher;
import game.manager.SettingsManager;

import java.util.Arrays;
import java.util.List;

public class MainMenuScreen extends Stage {

    /**
     * The last language applied to the labels. act() compares the setting against it each frame,
     * so the text is rebuilt only when the setting changes.
     */
    public String language;

    public DialogPanel rankButton;
    public DialogPanel topScoreButton;
    public Button freeCoinButton;
    public Button moneyButton;
    public Button startButton;
    public Button wheelButton;

    public MainMenuScreen(MainScreen screen) {
        // Shares the main screen's viewport, so every size and position below is in that
        // viewport's world units.
        super(screen.getViewport());

        // Seeded here so the first act() does not rebuild labels that were just made in the
        // current language.
        language = SettingsManager.getInstance().getLanguage();

        Table root = new Table();
        addActor(root);
        root.setFillParent(true);
        root.setBackground(new TextureRegionDrawable(App.getAssets().getRegion("bg_main")));

        startButton = new Button(App.getBundle().get("title_start"), App.getAssets().getRegion("btn_start")) {
            @Override
            public void onClick() {
                // The full-screen ad check runs first, then the play screen is shown before
                // GameScreen is told that play was pressed.
                if (RemoteConfig.isShowAdsStartFullScreen())
                    PauseScreen.getInstance().maybeShowAd();

                screen.showPlayScreen();

                GameScreen.getInstance().onPlayPressed();
            }
        };
        startButton.setTitleScale(1.6f);


        Group icon = new Group();
        ImageBuilder builder = App.getAssets().imageBuilder();
        builder.setDrawable("main_rank_btn");
        builder.setParentGroup(icon);
        builder.build();

        builder = App.getAssets().imageBuilder();
        builder.setDrawable("main_rank_ic");
        builder.setPosition(-26, 0);
        builder.setParentGroup(icon);
        builder.build();


        // The rank panel gets its title from the bundle and a fixed "#100+" value; clicking it
        // plays the tap sound and opens the rank screen.
        rankButton = DialogPanel.createWithIcon(App.getAssets().getRegion("main_rank_btn"),
                "main_rank_ic",
                App.getBundle().get("rank"),
                "#100+");
        rankButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                FeedbackHelper.playSound(EventNames.tap);
                RankScreen.getInstance().show();
                super.clicked(event, x, y);
            }
        });
        // Labels are placed by their centre or right edge at half the panel height, so they stay
        // vertically centred whatever their text.
        rankButton.topLabel.setPosition(130, rankButton.getHeight() / 2 ,Align.center);
        rankButton.bottomLabel.setAlignment(Align.right);
        rankButton.bottomLabel.setPosition(rankButton.getWidth() - 33, rankButton.getHeight() / 2, Align.right | Align.center);
        // Caps the value at 1 so short text is never enlarged. A getPrefWidth() of 200 gives 0.5;
        // a getPrefWidth() of 80 gives 1.
        float sc = Math.min( 100.0f / rankButton.bottomLabel.getPrefWidth(), 1f);
        rankButton.bottomLabel.setFontScale(sc);

        topScoreButton = DialogPanel.createWithIcon(App.getAssets().getRegion("main_rank_btn"),
                "main_topscore_ic",
                App.getBundle().get("top_score"),
                ShapeUtils.formatNumber(App.getSession().profile.score));
        // A fixed width with wrap lets the top-score title break onto several lines, and the 0.8
        // scale shrinks it further.
        topScoreButton.topLabel.setWidth(150);
        topScoreButton.topLabel.setWrap(true);
        topScoreButton.topLabel.setPosition(128, rankButton.getHeight() / 2 ,Align.center);
        topScoreButton.bottomLabel.setAlignment(Align.right);
        topScoreButton.bottomLabel.setPosition(rankButton.getWidth() - 30, rankButton.getHeight() / 2, Align.right | Align.center);
        topScoreButton.topLabel.setFontScale(0.8f);
        // Same cap as the rank value, so the score shrinks to fit about 100 units; if
        // getPrefWidth() is 0 the float division gives infinity, which min turns into 1.
        sc = Math.min( 100.0f / topScoreButton.bottomLabel.getPrefWidth(), 1f);
        topScoreButton.bottomLabel.setFontScale(sc);


        // free coin btn
        final int rewardMoney = RemoteConfig.getInitRewardMoney();
        // rewardMoney is read once while building, so both the reward list and the "+" label show
        // the value from that moment.
        freeCoinButton = new Button(App.getBundle().get("free_coin"), App.getAssets().getRegion("play_freemoney_btn")) {
            @Override
            public void onClick() {
                App.getServices().showRewardedVideo(result->{
                    App.getServices().logEvent("ShowVideoReward: " + result);

                    // Nothing is granted unless the video reports success; the result is logged
                    // either way.
                    if (result) {
                        ApiRequest.sendAction("reward", "coin");
                        // The rewards appear from the centre of the world area, for example (360,
                        // 640) for a 720 by 1280 world.
                        Vector2 center = new Vector2(App.getMainScreen().getViewport().getWorldWidth() / 2,
                                App.getMainScreen().getViewport().getWorldHeight() / 2);
                        // The same list goes to the dispatcher for display and then, once its
                        // onFinish runs, to CommandRouter, with rewardMoney as the third entry.
                        List<Integer> rewards = Arrays.asList(1, 1, rewardMoney, 1);// 1,1,money,1
                        RewardDispatcher.getInstance().show(rewards, 1.0f, center, ()->{
                            CommandRouter.getInstance().handle(rewards);
                        });
                    }
                });
            }
        };
        freeCoinButton.setTitleScale(0.6f);
        freeCoinButton.getTitle().setWrap(true);
        // The title wraps within 70% of the button width, 140 for a 200-wide button, and is
        // centred 5 units below the middle.
        freeCoinButton.getTitle().setWidth(freeCoinButton.getWidth() * 0.7f);
        freeCoinButton.getTitle().setPosition(freeCoinButton.getWidth() / 2, freeCoinButton.getHeight() / 2 - 5, Align.center);

        builder = App.getAssets().imageBuilder();
        builder.setDrawable("play_freemoney_adsnote_ic");
        // The ad note sits at the top-right corner, pushed 6 units right and 11 up past the
        // button's bounds.
        builder.setPosition(freeCoinButton.getWidth() + 6, freeCoinButton.getHeight() + 11, Align.topRight);
        builder.setParentGroup(freeCoinButton);
        builder.build();

        icon = new Group();
        builder = App.getAssets().imageBuilder();
        builder.setDrawable("btn_ads_main");
        builder.setParentGroup(icon);
        builder.setParentIndex(0);
        // The background is the group's first child, so the label and coin added later draw over
        // it.
        Actor adsButton = builder.build();
        // A new Group has no size of its own, so it takes the background's size for the aligned
        // position to work; it is placed 60 units left of the button, centred on its height.
        icon.setSize(adsButton.getWidth(), adsButton.getHeight());
        icon.setPosition(-60, freeCoinButton.getHeight() / 2, Align.left | Align.center);


        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel("+" + rewardMoney);
        labelBuilder.setFontScale(0.7f);
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setParentGroup(icon);
        labelBuilder.setPosition(30,62, Align.center);
        labelBuilder.build();

        builder = App.getAssets().imageBuilder();
        builder.setDrawable("icon_coin");
        builder.setOrigin(Align.center);
        builder.setPosition(33, 30, Align.center);
        builder.setParentGroup(icon);
        Actor coinIcon = builder.build();
        // Ratio 35 / getWidth(): a coin with a getWidth() of 70 gives 0.5, and one with a
        // getWidth() of 35 gives 1.
        coinIcon.setScale(35 / coinIcon.getWidth());

        // Inserting at index 0 draws the icon group behind the button's own children.
        freeCoinButton.addActorAt(0, icon);


        // money btn
        moneyButton = new Button(ShapeUtils.formatNumber(App.getSession().profile.coins), App.getAssets().getRegion("play_moneypad_btn")) {
            @Override
            public void onClick() {
                FreeCoinPanel.getInstance().show();
                FeedbackHelper.playSound(EventNames.tap);
            }
        };
        moneyButton.setTitleScale(1.2f);
        moneyButton.shiftTitle(10);


        builder = App.getAssets().imageBuilder();
        builder.setDrawable("main_addmoney_btn");
        builder.setParentGroup(moneyButton);
        // The add-money image has its left edge 35 units in from the button's right edge and is
        // centred on its height.
        builder.setPosition(moneyButton.getWidth() - 35, moneyButton.getHeight() / 2, Align.left | Align.center);
        builder.setParentIndex(0);
        builder.build();

        // wheel btn
        com.badlogic.gdx.graphics.g2d.NinePatch bg = new com.badlogic.gdx.graphics.g2d.NinePatch(App.getAssets().getNinePatch("purple_btn", 62, 51, 44, 44));
        // A nine-patch background lets the fixed 273 by 133 size set below stretch the button
        // without distorting its corners.
        wheelButton = new Button(App.getBundle().get("title_wheel"), bg) {
            @Override
            public void onClick() {
                WheelPanel.getInstance().show();
            }
        };

        wheelButton.setIcon(new TextureRegionDrawable(App.getAssets().getRegion( "play_wheel_ic")));
        wheelButton.setSize(273, 133);
        wheelButton.shiftTitle(20);
        wheelButton.getIcon().setX(-15);
        // Shrinks the title to fit 150 units: a glyph width of 300 gives 0.5, one of 100 stays at
        // 1, and a width of 0 gives infinity, which min also turns into 1.
        float scale = Math.min(1, 150 / wheelButton.getTitle().getGlyphLayout().width);
        wheelButton.setTitleScale(scale);

        Button langBtn = new Button(App.getAssets().getRegion("btn_lang")) {
            @Override
            public void onClick() {
                LanguageScreen.getInstance().show();
            }
        };


        builder = App.getAssets().imageBuilder();
        builder.setDrawable("title");
        Actor title = builder.build();
        title.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });

        // Table defaults are copied into cells when they are created, so every cell added below
        // gets 18 units of spacing.
        root.defaults().space(18);
        com.badlogic.gdx.scenes.scene2d.ui.Cell cell = root.add(title);
        // The title gets 50 extra units of padding below it, on top of the default spacing.
        cell.pad(0, 0,50,0);
        cell.colspan(2);
        cell.row();


        cell = root.add(topScoreButton);
        cell.colspan(2);
        cell.row();

        cell = root.add(rankButton);
        cell.colspan(2);
        cell.row();

        cell = root.add(startButton);
        cell.colspan(2);
        cell.row();

        com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup group = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
        group.space(3);
        group.addActor(freeCoinButton);
        group.addActor(moneyButton);

        root.add(group).row();


        group = new com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup();
        group.space(5);
        group.addActor(wheelButton);
        group.addActor(langBtn);

        cell = root.add(group);
        cell.padBottom(100);
        cell.colspan(2);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A string compare runs every frame, and getLanguage() must not return null, since equals
        // is called on its result.
        if (!SettingsManager.getInstance().getLanguage().equals(language)) {
            language = SettingsManager.getInstance().getLanguage();

            refreshLabels();
        }
    }

    public void refreshLabels() {
        // Titles are reloaded from the bundle, while the values are rewritten with their own
        // current text so that only the font changes.
        setLabelText(rankButton.topLabel, App.getBundle().get("rank"));
        setLabelText(rankButton.bottomLabel, rankButton.bottomLabel.getText().toString());

        setLabelText(topScoreButton.topLabel,App.getBundle().get("top_score"));
        setLabelText(topScoreButton.bottomLabel, topScoreButton.bottomLabel.getText().toString());

        setLabelText(startButton.getTitle(), App.getBundle().get("title_start"));
        setLabelText(freeCoinButton.getTitle(), App.getBundle().get("free_coin"));
        // The coin title is rewritten from the button's stored title text, not from the bundle.
        setLabelText(moneyButton.getTitle(), moneyButton.getTitleText());
        setLabelText(wheelButton.getTitle(), App.getBundle().get("title_wheel"));

        // Recomputed because the translated text has a new width; setLabelText has already run
        // layout, so the glyph width is current.
        float scale = Math.min(1, 150 / wheelButton.getTitle().getGlyphLayout().width);
        wheelButton.setTitleScale(scale);
    }

    public void updateTopScore() {
        // The formatted score replaces the text, and the scale is recomputed from the new
        // preferred width as in the constructor.
        topScoreButton.bottomLabel.setText(ShapeUtils.formatNumber(App.getSession().profile.score));

        float sc = Math.min( 100.0f / topScoreButton.bottomLabel.getPrefWidth(), 1f);
        topScoreButton.bottomLabel.setFontScale(sc);
    }

    public void refreshCoins() {
        // Only the text changes here; unlike the score, no font scale is recomputed.
        moneyButton.setTitleText(ShapeUtils.formatNumber(App.getSession().profile.coins));
    }

    /**
     * Null labels are ignored. Otherwise the label's style takes the assets' font before the text
     * is set.
     */
    public void setLabelText(com.badlogic.gdx.scenes.scene2d.ui.Label label, String text) {
        if (label == null)
            return;

        // Setting the field alone does not rebuild the label; passing the style back through
        // setStyle makes it pick up the new font.
        label.getStyle().font = App.getAssets().getFont();
        label.setStyle(label.getStyle());
        label.setText(text);
        // layout() runs now so the glyph layout and sizes match the new text before the caller
        // reads them.
        label.layout();
    }
}
