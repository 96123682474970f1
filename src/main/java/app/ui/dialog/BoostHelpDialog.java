package app.ui.dialog;

import app.App;
import app.config.RemoteConfig;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.ShapeUtils;
import app.net.ApiRequest;
import app.game.board.GameScreen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Dialog shown before a new game, offering two boost tiles. Each tile unlocks through its own
 * rewarded video. After enough shows with an ad ready, a countdown plays an interstitial that
 * unlocks both tiles. The two reward flags are passed to startNewGame on start.
 */
public class BoostHelpDialog extends BasePanel {

    /**
     * Created when the class loads, so App.getUi() and App.getStrings() must already work the
     * first time this class is touched.
     */
    public static BoostHelpDialog instance = new BoostHelpDialog();
    public Label boostLabel;
    private static final float BOOST_ICON_SZ = 70f;
    public Label videoLabel;
    public Table contentTable;
    /**
     * Counts show() calls. It is reset to 0 only when an interstitial reports success, so failed
     * or skipped ads keep adding up.
     */
    public int attemptCount;
    public Label tileDescLabel;
    public Button startButton;
    /**
     * Rewards earned during the current showing. Both flags are cleared by resetFlags on every
     * show() and after the game starts.
     */
    public boolean nextBlockRewarded = false;
    public boolean boostRewarded = false;


    public BoostHelpDialog() {
        Color color = Color.i;
        color.d = 0.9f;
        Texture t = ShapeUtils.createSolidTexture(color);
        background.Q0(new TextureRegionDrawable(t));

        contentTable = new Table();
        contentTable.j1(true);
        contentTable.r1().s(6);

        var uiFactory = App.getUi();
        LabelBuilder lb = uiFactory.label();
        lb.setLabel(App.getStrings().get("select_boost_item"));
        boostLabel = lb.build();
        // The "ru" scale is repeated in onLanguageChanged, so change both places together.
        if (language.equals("ru")) {
            boostLabel.X0(1.3f);
        } else boostLabel.X0(1.8f);
        Cell c = contentTable.k1(boostLabel);
        c.d(2);
        c.b();
        c.n();

        // show() and onLanguageChanged find these tiles by the names createBoostTile gives them:
        // "grBoostTile" and "grNextBlock".
        Group tileBoost = createBoostTile(true);
        Group tileNextBlock = createBoostTile(false);
        contentTable.k1(tileBoost);
        contentTable.k1(tileNextBlock);
        contentTable.H1();

        startButton = new Button(App.getStrings().get("title_start"), uiFactory.ninePatch("cyan_btn", 30, 140, 30, 30)) {
            @Override
            public void onClick() {
                // The flags are read by startNewGame before resetFlags clears them, so these calls
                // must stay in this order.
                hideAnimated(() -> {
                    videoLabel.w();
                    GameScreen.getInstance().startNewGame(nextBlockRewarded, boostRewarded);
                    resetFlags();
                });
            }
        };
        LabelBuilder lb1 = uiFactory.label();
        lb1.setLabel(App.getStrings().get("videoStarting"));
        // Not added to the table here. show() adds it above the start button only on the
        // interstitial path.
        videoLabel = lb1.build();
        startButton.setTitleScale(1.4f);
        startButton.z0(409, 108);
        c = contentTable.k1(startButton);
        c.d(2);
        c.n();

        M0(contentTable);
    }


    public static BoostHelpDialog getInstance() {
        return instance;
    }

    /**
     * Buttons missing from the tile are skipped. Passing false is used after unlocking, and true
     * on reset.
     */
    public final void setButtonsEnabled(Group tile, boolean enabled) {
        tile.Z0(tile.W0("unlocked"));
        Actor buyButton = tile.W0("btn_buy");
        if (buyButton != null) buyButton.D0(enabled);
        Actor videoButton = tile.W0("btn_view_ads");
        if (videoButton != null) videoButton.D0(enabled);
    }


    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        styleButton(boostLabel, App.getStrings().get("select_boost_item"));
        if (language.equals("ru")) {
            boostLabel.X0(1.3f);
        } else boostLabel.X0(1.8f);
        styleButton(startButton.getTitle(), App.getStrings().get("title_start"));

        // Tiles are looked up by name and null-checked. When a tile is found, its "btn_view_ads"
        // child is expected to exist.
        Group boostHelp = contentTable.W0("grBoostTile");
        if (boostHelp != null) {
            Label desc = boostHelp.W0("lbDesc");
            Button btn_video = boostHelp.W0("btn_view_ads");
            styleButton(desc, App.getStrings().get("boost_block"));
            styleButton(btn_video.getTitle(), App.getStrings().get("free"));
        }
        Group nextBlock = contentTable.W0("grNextBlock");
        if (nextBlock != null) {
            Label desc = nextBlock.W0("lbDesc");
            Button btn_video = nextBlock.W0("btn_view_ads");
            styleButton(desc, App.getStrings().get("boost_nextblock"));
            styleButton(btn_video.getTitle(), App.getStrings().get("free"));
        }
    }


    @Override
    public void show() {
        super.show();
        resetFlags();
        Group boostHelp = contentTable.W0("grBoostTile");
        Actor boostVideo = boostHelp.W0("btn_view_ads");
        Group nextBlock = contentTable.W0("grNextBlock");
        Actor nextBlockVideo = nextBlock.W0("btn_view_ads");

        // The interstitial path needs an ready ad and a count above the remote threshold. With a
        // threshold of 2, the third show qualifies.
        attemptCount++;
        if (App.getAds().isReady() && attemptCount > RemoteConfig.getShowInterstitialReward()) {
            // Removing and then re-adding puts videoLabel and startButton in the last two rows, in
            // this order, without duplicate cells on repeated shows.
            removeFromTable(videoLabel);
            removeFromTable(startButton);
            Cell c = contentTable.k1(videoLabel);
            c.g(10);
            c.d(2);
            c.n();
            c = contentTable.k1(startButton);
            c.d(2);
            c.n();

            // A 5-second countdown that rewrites videoLabel on each update and requests the
            // interstitial when it finishes.
            videoLabel.r(new TemporalAction(5) {
                @Override
                public void n(float percent) {
                    // If j() gives 5: percent 0 shows 6, percent 0.5 shows (int)3.5 = 3, and
                    // percent 1 shows 1.
                    int sTime = (int) (j() - j() * percent + 1);//находим секунду
                    videoLabel.a1(App.getStrings().format("videoStarting", sTime));
                    // Readiness is checked again because the ad may stop being ready during the
                    // countdown.
                    if (percent >= 1 && App.getAds().isReady()) {
                        App.getAds().showInterstitial(b -> {
                            if (b) {
                                ApiRequest.sendAction("interstitial", "help");
                                attemptCount = 0;
                                removeButtonFor(BoostHelpDialog.this, videoLabel);
                                unlockTileFor(BoostHelpDialog.this, boostHelp);
                                unlockTileFor(BoostHelpDialog.this, nextBlock);
                                nextBlockRewarded = true;
                                boostRewarded = true;
                            } else {
                                boostVideo.D0(true);
                                nextBlockVideo.D0(true);
                                removeButtonFor(BoostHelpDialog.this, videoLabel);
                            }
                        });
                        removeButtonFor(BoostHelpDialog.this, videoLabel);
                    }
                }
            });
            // The per-tile video buttons stay disabled while the countdown runs. Only the failure
            // callback enables them again.
            boostVideo.D0(false);
            nextBlockVideo.D0(false);
        } else {
            boostVideo.D0(true);
            nextBlockVideo.D0(true);
            removeFromTable(videoLabel);
        }
    }


    public static void unlockTileFor(BoostHelpDialog dialog, Group boostHelp) {
        dialog.unlockBoostTile(boostHelp);
    }

    public static void resetFlagsFor(BoostHelpDialog dialog) {
        dialog.resetFlags();
    }

    public static void removeButtonFor(BoostHelpDialog dialog, Actor label) {
        dialog.removeFromTable(label);
    }


    /**
     * Builds one tile. onLanguageChanged and show() look up the children "lbDesc" and
     * "btn_view_ads" in the returned group, so keep those names.
     */
    public final Group createBoostTile(boolean isBoostBlock) {
        Group tile = new Group();

        var fb = App.getUi().image();
        fb.setDrawable("help_fr");
        fb.setParentGroup(tile);
        Actor frame = fb.build();
        // The tile takes its size from the frame, and all later positions are measured from it.
        tile.z0(frame.R(), frame.H());

        fb = App.getUi().image();
        fb.setDrawable("help_light_eff");
        fb.setParentGroup(tile);
        fb.setPositionZ(frame.R() / 2, frame.H() / 2 - 20, 1);
        Actor light = fb.build();


        fb = App.getUi().image();
        fb.setDrawable(isBoostBlock ? "512_p1" : "boost_next_block");
        fb.setAlign(1);
        fb.setParentGroup(tile);
        Actor boostIcon = fb.build();
        boostIcon.z0(BOOST_ICON_SZ, BOOST_ICON_SZ);
        boostIcon.setPosition(light.T(1), light.V(1), 1);

        String desc;
        if (isBoostBlock) {
            tile.setName("grBoostTile");
            desc = App.getStrings().get("boost_block");
        } else {
            tile.setName("grNextBlock");
            desc = App.getStrings().get("boost_nextblock");
        }
        LabelBuilder lb = App.getUi().label();
        lb.setLabel(desc);
        lb.setTextAlign(1);
        lb.setFontScale(0.9f);
        lb.setText("lbDesc");
        lb.setParentGroup(tile);
        // Overwritten on each call, so it ends up holding the label of the last tile built.
        tileDescLabel = lb.build();
        tileDescLabel.c1(true);
        tileDescLabel.E0(tile.R() * 0.85f);
        tileDescLabel.setPosition(tile.R() / 2, tile.H() - 100, 1);

        Button btnVideo = new Button(App.getStrings().get("free"), App.getUi().drawable("blue_btn"), "btn_view_ads") {
            @Override
            public void onClick() {
                App.getAds().showRewardedVideo(b -> {
                    App.getAds().log("ShowVideoReward: " + b);
                    // The tile unlocks and a flag is set only when the video reports true.
                    if (b) {
                        unlockTileFor(BoostHelpDialog.this, tile);
                        if (isBoostBlock) {
                            ApiRequest.sendAction("reward", "help_next_block");
                            nextBlockRewarded = true;
                        } else {
                            ApiRequest.sendAction("reward", "help_boost_number");
                            boostRewarded = true;
                        }
                    }
                });
            }
        };
        btnVideo.z0(180, 58);
        // The size must be set first, because this position is derived from btnVideo.R().
        btnVideo.u0(frame.R() / 2 - btnVideo.R() / 2, 42);
        btnVideo.shiftTitle(20);

        btnVideo.setSubtitleBox(new TextureRegionDrawable(App.getUi().drawable("icon_ads")));
        btnVideo.getSubtitle().z0(32, 38);
        btnVideo.getSubtitle().s0(1);
        btnVideo.getSubtitle().setPosition(14, btnVideo.H() / 2, 9);
        btnVideo.setTitleScale(0.9f);
        tile.M0(btnVideo);


        return tile;
    }

    /**
     * The null checks allow this to run before the tiles are found in the table.
     */
    public final void resetFlags() {
        nextBlockRewarded = false;
        boostRewarded = false;

        Group boostHelp = contentTable.W0("grBoostTile");
        if (boostHelp != null) {
            setButtonsEnabled(boostHelp, true);
        }
        Group nextBlock = contentTable.W0("grNextBlock");
        if (nextBlock != null) {
            setButtonsEnabled(nextBlock, true);
        }
    }

    /**
     * The cell is removed as well as the actor, so the table keeps no empty row for it.
     */
    public final void removeFromTable(Actor label) {
        Cell c = contentTable.w1(label);
        label.h0();
        contentTable.x1().removeValue(c, true);
        contentTable.h1();
    }


    public final void unlockBoostTile(Group boostTile) {
        // This runs before the new overlay is added, so it handles any earlier "unlocked" child
        // rather than the one created below.
        setButtonsEnabled(boostTile, false);

        Actor img = new Image(App.getUi().drawable("unlock_boost_tile"));
        img.s0(1);
        img.x0(2);
        // setButtonsEnabled looks up this name.
        img.setName("unlocked");
        img.setPosition(boostTile.R() / 2, img.H() / 2 + 40, 1);
        boostTile.M0(img);

        img.r(Actions.w(1, 1, 0.7f, Interpolation.j));
    }

}
