package app.ui.screen;

import e.c.a.w.n;
import e.c.a.y.a.b;
import e.c.a.y.a.e_2;
import e.c.a.y.a.f_2;
import e.c.a.y.a.h_2;
import e.c.a.y.a.k.p;
import e.c.a.y.a.l.d_2;
import e.c.a.y.a.l.m;
import app.App;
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

/**
 * Main menu built as one root table. Each frame it checks the language setting so labels can be
 * rebuilt in place.
 */
public class MainMenuScreen extends h_2 {

    /**
     * The last language applied to the labels. Q compares the setting against it each frame, so
     * the text is rebuilt only when the setting changes.
     */
    public String language;

    public DialogPanel rankButton;
    public DialogPanel topScoreButton;
    public Button freeCoinButton;
    public Button moneyButton;
    public Button startButton;
    public Button wheelButton;

    public MainMenuScreen(MainScreen screen) {
        super(screen.getDataStore());

        language = SettingsManager.getInstance().getLanguage();

        p root = new p();
        S(root);
        root.j1(true);
        root.I1(new m(App.getAtlas().findRegion("bg_main")));

        startButton = new Button(App.getStrings().get("title_start"), App.getAtlas().findRegion("btn_start")) {
            @Override
            public void onClick() {
                // The ad is shown before leaving the menu, and only when remote config enables it.
                if (RemoteConfig.isShowAdsStartFullScreen())
                    PauseScreen.getInstance().maybeShowAd();

                screen.showMenu();

                GameScreen.getInstance().onPlayPressed();
            }
        };
        startButton.setTitleScale(1.6f);


        e_2 icon = new e_2();
        ImageBuilder builder = App.getAtlas().imageBuilder();
        builder.setDrawable("main_rank_btn");
        builder.setParentGroup(icon);
        builder.build();

        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("main_rank_ic");
        builder.setPosition(-26, 0);
        builder.setParentGroup(icon);
        builder.build();


        rankButton = DialogPanel.createWithIcon(App.getAtlas().findRegion("main_rank_btn"),
                "main_rank_ic",
                App.getStrings().get("rank"),
                "#100+");
        rankButton.t(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                FeedbackHelper.playSound(EventNames.tap);
                RankScreen.getInstance().show();
                super.l(event, x, y);
            }
        });
        rankButton.topLabel.v0(130, rankButton.H() / 2 ,1);
        rankButton.bottomLabel.V0(16);
        rankButton.bottomLabel.v0(rankButton.R() - 33, rankButton.H() / 2, 17);
        // Caps the value at 1 so short text is never enlarged. An i() of 200 gives 0.5; an i() of
        // 80 gives 1.
        float sc = Math.min( 100.0f / rankButton.bottomLabel.i(), 1f);
        rankButton.bottomLabel.X0(sc);

        topScoreButton = DialogPanel.createWithIcon(App.getAtlas().findRegion("main_rank_btn"),
                "main_topscore_ic",
                App.getStrings().get("top_score"),
                ShapeUtils.formatNumber(App.getGameState().profile.topScore));
        topScoreButton.topLabel.E0(150);
        topScoreButton.topLabel.c1(true);
        topScoreButton.topLabel.v0(128, rankButton.H() / 2 ,1);
        topScoreButton.bottomLabel.V0(16);
        topScoreButton.bottomLabel.v0(rankButton.R() - 30, rankButton.H() / 2, 17);
        topScoreButton.topLabel.X0(0.8f);
        sc = Math.min( 100.0f / topScoreButton.bottomLabel.i(), 1f);
        topScoreButton.bottomLabel.X0(sc);


        // free coin btn
        final int rewardMoney = RemoteConfig.getInitRewardMoney();
        freeCoinButton = new Button(App.getStrings().get("free_coin"), App.getAtlas().findRegion("play_freemoney_btn")) {
            @Override
            public void onClick() {
                App.getPlatform().showRewardVideo(result->{
                    App.getPlatform().log("ShowVideoReward: " + result);

                    // Only a true result grants the reward; a false result is just logged.
                    if (result) {
                        ApiRequest.sendAction("reward", "coin");
                        n center = new n(App.getStage().j().i() / 2,
                                App.getStage().j().h() / 2);
                        // The money amount sits in the third of four slots. The same list goes to
                        // the dispatcher and, after its onFinish, to the command router.
                        List<Integer> rewards = Arrays.asList(1, 1, rewardMoney, 1);// 1,1,money,1
                        RewardDispatcher.getInstance().dispatch(rewards, 1.0f, center, ()->{
                            CommandRouter.getInstance().handle(rewards);
                        });
                    }
                });
            }
        };
        freeCoinButton.setTitleScale(0.6f);
        freeCoinButton.getTitle().c1(true);
        freeCoinButton.getTitle().E0(freeCoinButton.R() * 0.7f);
        freeCoinButton.getTitle().v0(freeCoinButton.R() / 2, freeCoinButton.H() / 2 - 5, 1);

        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("play_freemoney_adsnote_ic");
        builder.setPositionZ(freeCoinButton.R() + 6, freeCoinButton.H() + 11, 18);
        builder.setParentGroup(freeCoinButton);
        builder.build();

        icon = new e_2();
        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("btn_ads_main");
        builder.setParentGroup(icon);
        // Index 0 puts the ads image first among icon's children, ahead of the label and coin
        // added later.
        builder.setParentIndex(0);
        b adsButton = builder.build();
        icon.z0(adsButton.R(), adsButton.H());
        icon.v0(-60, freeCoinButton.H() / 2, 9);


        LabelBuilder labelBuilder = App.getAtlas().labelBuilder();
        labelBuilder.setLabel("+" + rewardMoney);
        labelBuilder.setFontScale(0.7f);
        labelBuilder.setTextAlign(1);
        labelBuilder.setParentGroup(icon);
        labelBuilder.setPositionZ(30,62, 1);
        labelBuilder.build();

        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("icon_coin");
        builder.setAlign(1);
        builder.setPositionZ(33, 30, 1);
        builder.setParentGroup(icon);
        b coinIcon = builder.build();
        // Ratio 35 / R(): a coin with an R() of 70 gives 0.5, and one with an R() of 35 gives 1.
        coinIcon.x0(35 / coinIcon.R());

        freeCoinButton.N0(0, icon);


        // money btn
        moneyButton = new Button(ShapeUtils.formatNumber(App.getGameState().profile.money), App.getAtlas().findRegion("play_moneypad_btn")) {
            @Override
            public void onClick() {
                FreeCoinPanel.getInstance().show();
                FeedbackHelper.playSound(EventNames.tap);
            }
        };
        moneyButton.setTitleScale(1.2f);
        moneyButton.shiftTitle(10);


        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("main_addmoney_btn");
        builder.setParentGroup(moneyButton);
        builder.setPositionZ(moneyButton.R() - 35, moneyButton.H() / 2, 9);
        // Index 0 puts this image ahead of moneyButton's existing children.
        builder.setParentIndex(0);
        builder.build();

        // wheel btn
        e.c.a.u.s.e_2 bg = new e.c.a.u.s.e_2(App.getAtlas().getNinePatch("purple_btn", 62, 51, 44, 44));
        wheelButton = new Button(App.getStrings().get("title_wheel"), bg) {
            @Override
            public void onClick() {
                WheelPanel.getInstance().show();
            }
        };

        wheelButton.setSubtitleBox(new m(App.getAtlas().findRegion( "play_wheel_ic")));
        wheelButton.z0(273, 133);
        wheelButton.shiftTitle(20);
        wheelButton.getSubtitle().F0(-15);
        // 150 divided by the measured title, capped at 1. A title measuring 300 gives 0.5.
        // refreshLabels repeats this because translated titles differ in length.
        float scale = Math.min(1, 150 / wheelButton.getTitle().R0().b_3);
        wheelButton.setTitleScale(scale);

        Button langBtn = new Button(App.getAtlas().findRegion("btn_lang")) {
            @Override
            public void onClick() {
                LanguageScreen.getInstance().show();
            }
        };


        builder = App.getAtlas().imageBuilder();
        builder.setDrawable("title");
        b title = builder.build();
        title.t(new d_2() {
            @Override
            public void l(f_2 event, float x, float y) {
                super.l(event, x, y);
            }
        });

        root.r1().s(18);
        e.c.a.y.a.k.b cell = root.k1(title);
        cell.h(0, 0,50,0);
        cell.d(2);
        cell.n();


        cell = root.k1(topScoreButton);
        cell.d(2);
        cell.n();

        cell = root.k1(rankButton);
        cell.d(2);
        cell.n();

        cell = root.k1(startButton);
        cell.d(2);
        cell.n();

        e.c.a.y.a.k.d_2 group = new e.c.a.y.a.k.d_2();
        group.n1(3);
        group.M0(freeCoinButton);
        group.M0(moneyButton);

        root.k1(group).n();


        group = new e.c.a.y.a.k.d_2();
        group.n1(5);
        group.M0(wheelButton);
        group.M0(langBtn);

        cell = root.k1(group);
        cell.k(100);
        cell.d(2);
    }

    @Override
    public void Q(float delta) {
        // The language setting is polled rather than pushed, so a change shows on the next frame
        // this screen updates.
        super.Q(delta);

        if (!SettingsManager.getInstance().getLanguage().equals(language)) {
            // Store the new language before relabelling so the refresh runs once per change.
            language = SettingsManager.getInstance().getLanguage();

            refreshLabels();
        }
    }

    public void refreshLabels() {
        setLabelText(rankButton.topLabel, App.getStrings().get("rank"));
        // The score text is not translated, so its current text is passed back only to get the
        // style reset in setLabelText.
        setLabelText(rankButton.bottomLabel, rankButton.bottomLabel.T0().toString());

        setLabelText(topScoreButton.topLabel,App.getStrings().get("top_score"));
        setLabelText(topScoreButton.bottomLabel, topScoreButton.bottomLabel.T0().toString());

        setLabelText(startButton.getTitle(), App.getStrings().get("title_start"));
        setLabelText(freeCoinButton.getTitle(), App.getStrings().get("free_coin"));
        setLabelText(moneyButton.getTitle(), moneyButton.getTitleText());
        setLabelText(wheelButton.getTitle(), App.getStrings().get("title_wheel"));

        // The new language changes the title's length, so the scale is recomputed with the same
        // 150 cap as the constructor.
        float scale = Math.min(1, 150 / wheelButton.getTitle().R0().b_3);
        wheelButton.setTitleScale(scale);
    }

    public void updateTopScore() {
        topScoreButton.bottomLabel.a1(ShapeUtils.formatNumber(App.getGameState().profile.topScore));

        // The new score can change the text length, so the cap is applied again, as in the
        // constructor.
        float sc = Math.min( 100.0f / topScoreButton.bottomLabel.i(), 1f);
        topScoreButton.bottomLabel.X0(sc);
    }

    public void updateMoney() {
        moneyButton.setSubtitleText(ShapeUtils.formatNumber(App.getGameState().profile.money));
    }

    /**
     * Null labels are ignored. Otherwise the label's style takes the atlas blank drawable before
     * the text is set.
     */
    public void setLabelText(e.c.a.y.a.k.h_2 label, String text) {
        if (label == null)
            return;

        label.S0().a = App.getAtlas().getBlankDrawable();
        label.Z0(label.S0());
        label.a1(text);
        label.N0();
    }
}
