/*
 * Shows a panel before a new game that offers two boosts, a special starting block and a
 * next-block preview. Each boost is unlocked by watching a rewarded video on its own tile. show()
 * clears both reward flags and counts the attempt. Once a rewarded interstitial is ready and the
 * count passes a remotely configured threshold, it runs a five-second countdown that ends in an
 * interstitial, which unlocks both tiles at once. Tiles are found again by actor name, so
 * createBoostTile, resetFlags, setButtonsEnabled and onLanguageChanged all depend on the same
 * names. The start button passes both flags to GameScreen.startNewGame and then clears them.
 */
package app.ui.dialog;

import app.game.App;
import app.config.RemoteConfig;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.ShapeUtils;
import app.net.ApiRequest;
import app.game.board.GameScreen;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.utils.Align;

public class BoostHelpDialog extends BasePanel {

    /**
     * Created when the class loads, so App.getAssets() and App.getBundle() must already work the
     * first time this class is touched.
     */
    public static BoostHelpDialog instance = new BoostHelpDialog();
    public Label boostLabel;
    private static final float BOOST_ICON_SZ = 70f;
    /**
     * Countdown label. The constructor builds it but leaves it out of the table, and show()
     * inserts it above the start button only when the countdown runs.
     */
    public Label videoLabel;
    public Table contentTable;
    /**
     * Counts show() calls since the last paid-out interstitial. show() increments it before
     * comparing, so with a threshold of 2 the countdown starts on the third show (3 > 2).
     */
    public int attemptCount;
    public Label tileDescLabel;
    public Button startButton;
    /**
     * Set by a successful tile video or by the interstitial, read by the start button, and cleared
     * by resetFlags.
     */
    public boolean nextBlockRewarded = false;
    public boolean boostRewarded = false;


    public BoostHelpDialog() {
        // The copy keeps the shared Color.BLACK constant unchanged while its alpha is set to 0.9.
        Color color = Color.BLACK.cpy();
        color.a = 0.9f;
        background.setDrawable(new TextureRegionDrawable(ShapeUtils.createSolidTexture(color)));

        contentTable = new Table();
        contentTable.setFillParent(true);
        contentTable.defaults().space(6);

        var assets = App.getAssets();
        LabelBuilder lb = assets.labelBuilder();
        lb.setLabel(App.getBundle().get("select_boost_item"));
        boostLabel = lb.build();
        // Russian uses a smaller header scale, 1.3 instead of 1.8, and onLanguageChanged repeats
        // the same choice.
        if (language.equals("ru")) {
            boostLabel.setFontScale(1.3f);
        } else boostLabel.setFontScale(1.8f);
        // The header spans both columns, the next row holds the two tiles side by side, and the
        // start button spans both columns again.
        Cell c = contentTable.add(boostLabel);
        c.colspan(2);
        c.center();
        c.row();

        Group tileBoost = createBoostTile(true);
        Group tileNextBlock = createBoostTile(false);
        contentTable.add(tileBoost);
        contentTable.add(tileNextBlock);
        contentTable.row();

        startButton = new Button(App.getBundle().get("title_start"), assets.getNinePatch("cyan_btn", 30, 140, 30, 30)) {
            @Override
            public void onClick() {
                // Runs as hideAnimated's callback. Clearing videoLabel's actions stops a pending
                // countdown, so no interstitial fires after the panel is gone. The flags are read
                // by startNewGame before resetFlags clears them.
                hideAnimated(() -> {
                    videoLabel.clearActions();
                    GameScreen.getInstance().startNewGame(boostRewarded, nextBlockRewarded);
                    resetFlags();
                });
            }
        };
        // Built here but not added to the table; show() decides whether it appears.
        LabelBuilder lb1 = assets.labelBuilder();
        lb1.setLabel(App.getBundle().get("videoStarting"));
        videoLabel = lb1.build();
        startButton.setTitleScale(1.4f);
        startButton.setSize(409, 108);
        c = contentTable.add(startButton);
        c.colspan(2);
        c.row();

        addActor(contentTable);
    }


    public static BoostHelpDialog getInstance() {
        return instance;
    }

    /**
     * Removes the unlock badge added by unlockBoostTile, then shows or hides the tile's buy and
     * video buttons, skipping any the tile lacks. resetFlags calls it with true; unlockBoostTile
     * calls it with false and then adds a fresh badge.
     */
    public final void setButtonsEnabled(Group tile, boolean enabled) {
        tile.removeActor(tile.findActor("unlocked"));
        Actor buyButton = tile.findActor("btn_buy");
        if (buyButton != null) buyButton.setVisible(enabled);
        Actor videoButton = tile.findActor("btn_view_ads");
        if (videoButton != null) videoButton.setVisible(enabled);
    }


    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        setLabelText(boostLabel, App.getBundle().get("select_boost_item"));
        if (language.equals("ru")) {
            boostLabel.setFontScale(1.3f);
        } else boostLabel.setFontScale(1.8f);
        setLabelText(startButton.getTitle(), App.getBundle().get("title_start"));

        // Tiles are looked up by the names createBoostTile gives them, and both carry lbDesc and
        // btn_view_ads children.
        Group boostHelp = contentTable.findActor("grBoostTile");
        if (boostHelp != null) {
            Label desc = boostHelp.findActor("lbDesc");
            Button btn_video = boostHelp.findActor("btn_view_ads");
            setLabelText(desc, App.getBundle().get("boost_block"));
            setLabelText(btn_video.getTitle(), App.getBundle().get("free"));
        }
        Group nextBlock = contentTable.findActor("grNextBlock");
        if (nextBlock != null) {
            Label desc = nextBlock.findActor("lbDesc");
            Button btn_video = nextBlock.findActor("btn_view_ads");
            setLabelText(desc, App.getBundle().get("boost_nextblock"));
            setLabelText(btn_video.getTitle(), App.getBundle().get("free"));
        }
    }


    @Override
    public void show() {
        super.show();
        // Also strips any unlock badge left from the previous round and re-enables the tile
        // buttons.
        resetFlags();
        Group boostHelp = contentTable.findActor("grBoostTile");
        Actor boostVideo = boostHelp.findActor("btn_view_ads");
        Group nextBlock = contentTable.findActor("grNextBlock");
        Actor nextBlockVideo = nextBlock.findActor("btn_view_ads");

        attemptCount++;
        // The countdown needs both conditions. Otherwise the else branch shows the video buttons
        // and keeps videoLabel out of the table.
        if (App.getServices().isRewardedInterstitialReady() && attemptCount > RemoteConfig.getShowInterstitialReward()) {
            // Both are removed and added again so the label always sits directly above the start
            // button, and repeated shows never leave two cells for one actor.
            removeFromTable(videoLabel);
            removeFromTable(startButton);
            Cell c = contentTable.add(videoLabel);
            c.pad(10);
            c.colspan(2);
            c.row();
            c = contentTable.add(startButton);
            c.colspan(2);
            c.row();

            videoLabel.addAction(new TemporalAction(5) {
                @Override
                public void update(float percent) {
                    // If getDuration() gives 5: percent 0 shows 6, percent 0.5 shows (int)3.5 = 3,
                    // and percent 1 shows 1.
                    int sTime = (int) (getDuration() - getDuration() * percent + 1);//находим секунду
                    videoLabel.setText(App.getBundle().format("videoStarting", sTime));
                    // TemporalAction calls update with percent 1 once, when it completes. At that
                    // point readiness is checked again before the interstitial is requested.
                    if (percent >= 1 && App.getServices().isRewardedInterstitialReady()) {
                        App.getServices().showRewardedInterstitial(b -> {
                            // A reward zeroes attemptCount, so the countdown needs a full new run
                            // of shows. It also unlocks both tiles and sets both flags together.
                            if (b) {
                                ApiRequest.sendAction("interstitial", "help");
                                attemptCount = 0;
                                removeFromTable(videoLabel);
                                unlockBoostTile(boostHelp);
                                unlockBoostTile(nextBlock);
                                nextBlockRewarded = true;
                                boostRewarded = true;
                            } else {
                                boostVideo.setVisible(true);
                                nextBlockVideo.setVisible(true);
                                removeFromTable(videoLabel);
                            }
                        });
                        // The label is removed right after requesting the interstitial, without
                        // waiting for its callback.
                        removeFromTable(videoLabel);
                    }
                }
            });
            // The per-tile video offers stay hidden while the countdown runs.
            boostVideo.setVisible(false);
            nextBlockVideo.setVisible(false);
        } else {
            boostVideo.setVisible(true);
            nextBlockVideo.setVisible(true);
            removeFromTable(videoLabel);
        }
    }


    /**
     * Builds one tile sized to its frame image. A light effect is centered 20 below the tile
     * center, a 70-by-70 icon is centered on the light, a wrapped description sits 100 below the
     * top at 85% of the tile width, and a 180-by-58 video button is centered at height 42. The
     * tile name, lbDesc and btn_view_ads are what the other methods search for.
     */
    public final Group createBoostTile(boolean isBoostBlock) {
        Group tile = new Group();

        var fb = App.getAssets().imageBuilder();
        fb.setDrawable("help_fr");
        fb.setParentGroup(tile);
        Actor frame = fb.build();
        tile.setSize(frame.getWidth(), frame.getHeight());

        fb = App.getAssets().imageBuilder();
        fb.setDrawable("help_light_eff");
        fb.setParentGroup(tile);
        fb.setPosition(frame.getWidth() / 2, frame.getHeight() / 2 - 20, Align.center);
        Actor light = fb.build();


        fb = App.getAssets().imageBuilder();
        fb.setDrawable(isBoostBlock ? "512_p1" : "boost_next_block");
        fb.setOrigin(Align.center);
        fb.setParentGroup(tile);
        Actor boostIcon = fb.build();
        boostIcon.setSize(BOOST_ICON_SZ, BOOST_ICON_SZ);
        boostIcon.setPosition(light.getX(Align.center), light.getY(Align.center), Align.center);

        String desc;
        if (isBoostBlock) {
            tile.setName("grBoostTile");
            desc = App.getBundle().get("boost_block");
        } else {
            tile.setName("grNextBlock");
            desc = App.getBundle().get("boost_nextblock");
        }
        LabelBuilder lb = App.getAssets().labelBuilder();
        lb.setLabel(desc);
        lb.setTextAlign(Align.center);
        lb.setFontScale(0.9f);
        lb.setName("lbDesc");
        lb.setParentGroup(tile);
        // Each call overwrites this field, so after the constructor it refers to the next-block
        // tile's label.
        tileDescLabel = lb.build();
        tileDescLabel.setWrap(true);
        tileDescLabel.setWidth(tile.getWidth() * 0.85f);
        tileDescLabel.setPosition(tile.getWidth() / 2, tile.getHeight() - 100, Align.center);

        Button btnVideo = new Button(App.getBundle().get("free"), App.getAssets().getRegion("blue_btn"), "btn_view_ads") {
            @Override
            public void onClick() {
                // Only a successful video unlocks this tile and sets the flag that matches
                // isBoostBlock. A failed video leaves the buttons as they were.
                App.getServices().showRewardedVideo(b -> {
                    App.getServices().logEvent("ShowVideoReward: " + b);
                    if (b) {
                        unlockBoostTile(tile);
                        if (!isBoostBlock) {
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
        btnVideo.setSize(180, 58);
        // The size must be set first, because this position is derived from btnVideo.getWidth().
        btnVideo.setPosition(frame.getWidth() / 2 - btnVideo.getWidth() / 2, 42);
        // Shifts the title right by 20 to leave room for the ad icon, which sits 14 from the
        // button's left edge and is vertically centered.
        btnVideo.shiftTitle(20);

        btnVideo.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("icon_ads")));
        btnVideo.getIcon().setSize(32, 38);
        btnVideo.getIcon().setOrigin(Align.center);
        btnVideo.getIcon().setPosition(14, btnVideo.getHeight() / 2, Align.left | Align.center);
        btnVideo.setTitleScale(0.9f);
        tile.addActor(btnVideo);


        return tile;
    }

    /**
     * Clears both flags and re-enables both tiles' buttons, skipping a tile that is not found by
     * name.
     */
    public final void resetFlags() {
        nextBlockRewarded = false;
        boostRewarded = false;

        Group boostHelp = contentTable.findActor("grBoostTile");
        if (boostHelp != null) {
            setButtonsEnabled(boostHelp, true);
        }
        Group nextBlock = contentTable.findActor("grNextBlock");
        if (nextBlock != null) {
            setButtonsEnabled(nextBlock, true);
        }
    }

    /**
     * Removing only the actor would leave its Cell in the table's layout, so the cell is dropped
     * too and the table is invalidated to lay out again. The cell must be fetched before remove(),
     * because removal clears the cell's actor reference and getCell would no longer find it.
     */
    public final void removeFromTable(Actor label) {
        Cell c = contentTable.getCell(label);
        label.remove();
        contentTable.getCells().removeValue(c, true);
        contentTable.invalidate();
    }


    /**
     * Hides the tile's buttons and adds a badge named unlocked. The badge is centered at height
     * h/2 + 40, which puts its bottom edge 40 above the tile's bottom. It starts at scale 2 and
     * shrinks to 1 around its center over 0.7 seconds.
     */
    public final void unlockBoostTile(Group boostTile) {
        setButtonsEnabled(boostTile, false);

        Actor img = new Image(App.getAssets().getRegion("unlock_boost_tile"));
        img.setOrigin(Align.center);
        img.setScale(2);
        img.setName("unlocked");
        img.setPosition(boostTile.getWidth() / 2, img.getHeight() / 2 + 40, Align.center);
        boostTile.addActor(img);

        img.addAction(Actions.scaleTo(1, 1, 0.7f, Interpolation.fastSlow));
    }

}
