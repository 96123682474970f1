/*
 * Runs a scripted tutorial on a panel. It first merges number tiles dropped into one row of slots,
 * then builds a three-row grid and shows the axe, bomb and shuffle tools. The int step counter
 * drives advanceStep. Each case starts one animation, and its final action, a tap on the hand hint
 * or a dialog button calls advanceStep again to chain the next case. The steps share currentItem
 * (the icon being moved), slotItems, gridItems and origin. resetBoard must run before the first
 * step because it sets origin and the slot icons. showFinishDialog ends or restarts the sequence.
 */
package app.ui.dialog;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.game.App;
import e.d.f.data.RewardTable;
import app.action.PredicateAction;
import app.config.EventNames;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.FollowPathAction;
import app.game.ShapeUtils;
import app.game.board.GameScreen;
import app.game.board.PlayItemsPanel;
import app.tile.FadingImage;
import app.tile.ItemButton;
import app.tile.NumberTile;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.ui.screen.ExitConfirmScreen;

import java.util.Arrays;
import java.util.HashMap;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Positions are relative to the panel's own origin. numberFrame is centred just below it, and
 * every other piece is stacked above or below that frame.
 */
public class TutorialScreen extends BasePanel {
    /**
     * The icon that the next move or merge acts on. It is reassigned by spawnItem, cases 7 and 28,
     * moveItemToGrid's fade callback and the end of each tool animation, and it can become null
     * after a bomb hit with nothing above.
     */
    public ProgressIcon currentItem;

    /**
     * Keyed by each slot icon's value at reset time. setLevel never re-keys it, so after case 3
     * the icon under key 2 shows 4, and after case 7 the icon under key 8 shows 16.
     */
    public HashMap<Integer, ProgressIcon> slotItems = new HashMap<>();
    /**
     * Keys are "row_col", with row 0 at the bottom. They name an icon's starting cell and are not
     * updated when the icon slides. Removal goes through values().remove, which drops the first
     * entry holding that icon.
     */
    public HashMap<String, ProgressIcon> gridItems = new HashMap<>();

    /**
     * Incremented before each switch, so it equals the case now running. resetBoard sets it back
     * to 0.
     */
    public int step;
    /**
     * Tool buttons keyed by RewardTable item id. Toolbar order follows IntMap iteration, which
     * need not match put order.
     */
    public IntMap<ItemButton> toolButtons;
    /**
     * Holds every board icon, so clearing it wipes the board. It is added last in the constructor
     * and draws above the frame, hint and fade strip.
     */
    public Group contentGroup = new Group();
    /**
     * Bottom-left corner of the board, 4 px inside numberFrame. Columns are 120 apart, and rows
     * are 116 apart in the slot phase and 120 apart in the grid.
     */
    public Vector2 origin;
    public Label titleLabel;
    public Image numberFrame;
    public Button closeButton;
    /**
     * Tapping the hint is the only way past the spawn and tool-hint steps.
     */
    public TutorialHint hand;

    /**
     * Built eagerly when the class loads, so the App assets and bundle must already be available
     * at that point.
     */
    public static TutorialScreen INSTANCE = new TutorialScreen();

    public TutorialScreen() {
        // A clear strip 116 wide, as tall as the panel is when this line runs.
        FadingImage fadingImage = new FadingImage(116, (int) getHeight(), Color.CLEAR);

        numberFrame = new Image(App.getAssets().getRegion("number_frame"));
        Actor tileActor = new Image(App.getAssets().getRegion("number_frame_top"));

        // Closes the panel at once, without the finish dialog. animateIn decides whether it is
        // shown.
        closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };
        Group panel = new Group();

        ImageBuilder imageBuilder = App.getAssets().imageBuilder();
        imageBuilder.setDrawable("play_item_fr");
        imageBuilder.setParentGroup(panel);
        Image titleImage = imageBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(App.getBundle().get("title_tutorial"));
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setFontScale(1.6f);
        labelBuilder.setParentGroup(panel);
        labelBuilder.setPosition(titleImage.getWidth() / 2f, titleImage.getHeight() / 2f, Align.center);
        titleLabel = labelBuilder.build();

        panel.setSize(titleImage.getWidth(), titleImage.getHeight());

        // Centre the frame 50 below the panel origin. Every other actor is placed from this frame.
        numberFrame.setPosition(0, -50, Align.center);
        // Left edge at minus half the width centres the top image on x = 0, 10 above the frame.
        tileActor.setPosition(-tileActor.getWidth() / 2f, numberFrame.getY(Align.top) + 10);

        // Centre the title over the frame, 10 above the top image.
        panel.setPosition(numberFrame.getX(Align.center) - panel.getWidth() / 2f, tileActor.getY(Align.top) + 10);
        // Right-align the close button with the title and set it 10 above the title's top edge.
        closeButton.setPosition(panel.getX(Align.right) - closeButton.getWidth(), panel.getY(Align.top) + 10);

        // The height passed spans the top image plus the frame plus 10.
        hand = new TutorialHint(125, tileActor.getHeight() + numberFrame.getHeight() + 10);
        // Advancing before hiding means a step that shows the hint straight away would be hidden
        // again by hideHint. Cases 17 and 23 add a 0.2 s delay because of this.
        hand.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Calling super keeps the ClickListener's pressed and over state consistent before
                // the step changes.
                super.touchUp(event, x, y, pointer, button);
                advanceStep();
                hand.hideHint();
            }
        });
        // Starts the hint at the frame's bottom edge. resetBoard restores this.
        hand.setY(numberFrame.getY());
        hand.hideHint();

        Group slotGroup = new Group();
        ImageBuilder builder = App.getAssets().imageBuilder();
        builder.setDrawable("play_item_fr");
        builder.setParentGroup(slotGroup);
        Image playItemFrame = builder.build();

        slotGroup.setSize(playItemFrame.getWidth(), playItemFrame.getHeight());
        slotGroup.setOrigin(Align.center);
        // Centre the toolbar holder horizontally under the frame, with a 10 px gap.
        slotGroup.setPosition(numberFrame.getX(Align.center) - slotGroup.getWidth() / 2, numberFrame.getY() - slotGroup.getHeight() - 10);

        toolButtons = new IntMap<>();

        ItemButton axeButton = new ItemButton(RewardTable.ITEM_SINGLE, App.getAssets().getRegion("play_axe_btn")) {
            @Override
            public void onClick() {
                super.onClick();
            }
        };

        ItemButton bombButton = new ItemButton(RewardTable.ITEM_MULTI, App.getAssets().getRegion("play_bomb_btn"));
        ItemButton shuffleButton = new ItemButton(RewardTable.ITEM_SHUFFLE, App.getAssets().getRegion("play_shuffle_btn"));

        toolButtons.put(RewardTable.ITEM_MULTI, bombButton);
        toolButtons.put(RewardTable.ITEM_SINGLE, axeButton);
        toolButtons.put(RewardTable.ITEM_SHUFFLE, shuffleButton);

        HorizontalGroup mainToolbar = new HorizontalGroup();
        mainToolbar.align(Align.center);
        mainToolbar.space(60);

        // Each button is shown selected with its badge hidden, for display only.
        for (ItemButton button : toolButtons.values()) {
            button.setBadgeVisible(false);
            button.setSelected(true);

            mainToolbar.addActor(button);
        }

        slotGroup.addActor(mainToolbar);
        mainToolbar.setPosition(slotGroup.getWidth() / 2f, slotGroup.getHeight() / 2f, Align.center);

        // Add order is draw order. Dialogs added later by showDialog draw above everything here.
        addActor(closeButton);
        addActor(panel);
        addActor(numberFrame);
        addActor(tileActor);
        addActor(slotGroup);
        addActor(fadingImage);
        addActor(hand);
        addActor(contentGroup);
    }

    public static TutorialScreen getInstance() {
        return INSTANCE;
    }

    /**
     * Slides the slot icon keyed targetLevel onto currentItem over 0.15 s, sets its level, fades
     * currentItem and plays the outro. It then runs the extra action and advances. In case 3 the
     * key-2 icon rises to the dropped 2, becomes 4, and moveBy(0, -116) lowers it back into its
     * row.
     */
    public final void moveItemToSlot(int targetLevel, int changeLevel, Action action) {
        FeedbackHelper.playSound(EventNames.merge01);
        final ProgressIcon targetItem = slotItems.get(targetLevel);
        // The destination is read from currentItem now, when the sequence is built, not when the
        // move starts.
        targetItem.addAction(sequence(moveTo(currentItem.getX(), currentItem.getY(), .15f), run(() -> {
            targetItem.setLevel(changeLevel);
            // The icon faded here is the one removed, also when a later step reassigns currentItem
            // within these 0.15 s.
            currentItem.addAction(sequence(alpha(0, 0.15f), Actions.removeActor()));

            targetItem.playOutro();
        }), action, run(this::advanceStep)));
    }

    /**
     * Works like moveItemToSlot but looks up by grid key and has no extra action. The fade
     * callback reads the currentItem field when it fires, removes that icon from the stage and the
     * map, then points currentItem at targetItem.
     */
    public final void moveItemToGrid(String targetKey, int changeLevel) {
        FeedbackHelper.playSound(EventNames.merge01);
        final ProgressIcon targetItem = gridItems.get(targetKey);
        targetItem.addAction(sequence(moveTo(currentItem.getX(), currentItem.getY(), .15f), run(() -> {
            targetItem.setLevel(changeLevel);
            currentItem.addAction(sequence(alpha(0, 0.15f), run(()->{
                currentItem.remove();
                gridItems.values().remove(currentItem);

                currentItem = targetItem;
            })));

            targetItem.playOutro();
        }), run(this::advanceStep)));
    }

    /**
     * Snaps currentItem to column targetPositionX, then drops it in 0.15 s to the slot icon's y
     * plus targetPositionY rows of 116. In case 2, (2, 1, 2) gives x = origin.x + 240, one row
     * above the key-2 icon.
     */
    public final void slideItemToSlot(int targetLevel, int targetPositionY, int targetPositionX) {
        FeedbackHelper.playSound(EventNames.fallFast);
        currentItem.setX(origin.x + targetPositionX * 120);
        currentItem.addAction(sequence(moveTo(currentItem.getX(), slotItems.get(targetLevel).getY() + targetPositionY * 116, .15f),
                run(this::advanceStep)));
    }

    /**
     * Builds an overlay that fades in over 0.5 s. Each button removes it at once and posts its
     * callback with Gdx.app.postRunnable, so the callback runs on a later frame after removal. A
     * null callback just closes the overlay.
     */
    public final void showDialog(String text, Runnable onReplay, Runnable onOk) {
        Group dialog = new Group();
        dialog.getColor().a = 0f;
        dialog.addAction(Actions.alpha(1, .5f));

        // Semi-transparent backdrop at 0.6 alpha, centred on the panel origin.
        Actor background = ShapeUtils.createAlphaImage(.6f);
        background.setPosition(0, 0, Align.center);

        Button replayBtn = new Button(App.getBundle().get("title_replay"), App.getAssets().getRegion("btn_green_ninepatch")) {
            @Override
            public void onClick() {
                if (onReplay != null) {
                    Gdx.app.postRunnable(onReplay);
                }

                dialog.remove();
            }
        };
        Button continueBtn = new Button(App.getBundle().get("ok"), App.getAssets().getRegion("btn_green_ninepatch")) {
            @Override
            public void onClick() {
                if (onOk != null) {
                    Gdx.app.postRunnable(onOk);
                }

                dialog.remove();
            }
        };

        continueBtn.setTitleScale(1.2f);
        replayBtn.setTitleScale(1.2f);

        // With no replay callback the replay button is hidden and the OK button is centred
        // instead.
        replayBtn.setVisible(onReplay != null);

        replayBtn.setSize(250, 100);
        // Replay sits 20 left of centre and two button heights below it.
        replayBtn.setPosition(-replayBtn.getWidth() - 20, -replayBtn.getHeight() * 2);

        continueBtn.setSize(replayBtn.getWidth(), replayBtn.getHeight());
        // OK goes at x = 10, beside replay, or at minus half its width, centred, when replay is
        // hidden.
        continueBtn.setPosition(onReplay != null ? 10 : -continueBtn.getWidth() / 2, replayBtn.getY());

        addActor(dialog);
        dialog.addActor(background);
        dialog.addActor(replayBtn);
        dialog.addActor(continueBtn);

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(text);
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setOrigin(Align.center);
        labelBuilder.setParentGroup(dialog);

        Label message = labelBuilder.build();
        // Wrap the message to the frame's width, centred on the panel origin.
        message.setWidth(numberFrame.getWidth());
        message.setPosition(0, 0, Align.center);
        message.setWrap(true);
    }

    /**
     * Spins each grid icon to scale 0 and back over 0.6 s and swaps its level mid-turn. Values are
     * handed out in HashMap iteration order, not by key. values is indexed by that iteration
     * position, so there must be no more icons than its nine entries. Only an icon at index 8 or
     * later advances the step.
     */
    public final void shuffleItems() {
        int[] values = new int[]{4, 16, 8, 4, 8, 8, 4, 512, 128};
        int index = 0;
        for (ProgressIcon icon : gridItems.values()) {
            System.out.println("item shuffle: " + icon.level);

            final int tempIndex = index;
            // percent * 360 turns the icon once while it shrinks. Rotation is set absolutely, so
            // each TemporalAction starts from 0.
            icon.addAction(sequence(parallel(Actions.scaleTo(0, 0, .3f), new TemporalAction(.3f, Interpolation.smoother) {
                        @Override
                        public void update(float percent) {
                            actor.setRotation(percent * 360f);
                        }
                    }),
                    Actions.run(() -> icon.setLevel(values[tempIndex])),
                    parallel(Actions.scaleTo(1, 1, 0.3f), new TemporalAction(.3f, Interpolation.pow2) {
                        @Override
                        public void update(float percent) {
                            actor.setRotation(percent * 360f);
                        }
                    }), Actions.run(() -> {
                        icon.playHit();

                        if (tempIndex >= values.length - 1) {
                            advanceStep();
                        }
                    })));
            index++;
        }
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        // Re-reads the title from the bundle so it follows the new language.
        setLabelText(titleLabel, App.getBundle().get("title_tutorial"));
    }

    /**
     * Rebuilds the slot phase: the board is cleared, the maps are emptied, and three slot icons
     * with values 8, 2 and 32 are placed in columns 0, 2 and 3 of the bottom row. Setting step to
     * 0 and advancing starts case 1.
     */
    public final void resetBoard() {
        contentGroup.clear();
        hand.setY(numberFrame.getY());

        for (ProgressIcon item : slotItems.values()) {
            item.remove();
        }

        if (currentItem != null) {
            currentItem.remove();
        }

        slotItems.clear();
        gridItems.clear();

        int[] values = new int[]{8, 2, 32};
        int[] x = new int[]{0, 2, 3};

        // Recomputed here because buildGrid also sets origin, and a replay must start from the
        // same corner.
        origin = new Vector2(numberFrame.getX() + 4, numberFrame.getY() + 4);

        for (int i = 0; i < 3; i++) {
            int value = values[i];
            ProgressIcon icon = new ProgressIcon(value);
            // With x = {0, 2, 3}, the 8 sits at origin.x, the 2 at +240 and the 32 at +360,
            // leaving column 1 free.
            icon.setPosition(origin.x + x[i] * 120, origin.y);

            contentGroup.addActor(icon);

            slotItems.put(value, icon);
        }

        step = 0;
        advanceStep();
    }

    // Runs the next scripted tutorial move; any failure jumps straight to the finish dialog.
    public void advanceStep() {
        // Steps above 32 match no case and do nothing.
        step++;

        try {
            switch (step) {
                case 1: {
                    // Spawns a 2 above column 2 with the hint pointing straight down, direction 3.
                    spawnItem(2, 2, 2);
                    break;
                }
                case 2: {
                    slideItemToSlot(2, 1, 2);
                    break;
                }
                case 3: {
                    // The key-2 slot icon rises one row to the new 2, becomes 4, then moves down
                    // 116 back into the bottom row.
                    moveItemToSlot(2, 4, Actions.moveBy(0, -116, .2f));
                    break;
                }
                case 4: {
                    // Spawns a 4 in column 2 with the hint on column 1. x > finalPosition, so
                    // direction stays 1.
                    spawnItem(4, 2, 1);
                    break;
                }
                case 5: {
                    // Row offset 0 lands the 4 in column 1 of the bottom row, beside the key-2
                    // icon.
                    slideItemToSlot(2, 0, 1);
                    break;
                }
                case 6: {
                    // The key-2 icon, now 4, slides onto the new 4 in column 1 and becomes 8. The
                    // empty run only fills the action slot.
                    moveItemToSlot(2, 8, Actions.run(() -> {
                    }));
                    break;
                }
                case 7: {
                    // Making the key-2 icon current lets the key-8 icon in column 0 slide onto it
                    // and become 16.
                    currentItem = slotItems.get(2);
                    moveItemToSlot(8, 16, Actions.run(() -> {
                    }));
                    break;
                }
                case 8: {
                    spawnItem(16, 1, 1);
                    break;
                }
                case 9: {
                    // One row above the key-8 icon, which now sits in column 1.
                    slideItemToSlot(8, 1, 1);
                    break;
                }
                case 10: {
                    // The key-8 icon rises to the new 16, becomes 32 and drops back.
                    moveItemToSlot(8, 32, Actions.moveBy(0, -116, .2f));
                    break;
                }
                case 11: {
                    spawnItem(32, 1, 2);
                    break;
                }
                case 12: {
                    // Puts the new 32 in column 2, between the key-8 icon (32) in column 1 and the
                    // key-32 icon in column 3.
                    slideItemToSlot(8, 0, 2);
                    break;
                }
                case 13: {
                    // Three-way merge. The key-8 and key-32 icons both slide onto the middle 32.
                    // Only the key-32 icon changes level, to 128, and only its sequence advances.
                    FeedbackHelper.playSound(EventNames.merge01);
                    ProgressIcon firstSlot = slotItems.get(8);

                    firstSlot.addAction(sequence(moveTo(currentItem.getX(), currentItem.getY(), .15f), run(() -> {
                        currentItem.addAction(sequence(alpha(0, 0.15f), run(() -> {
                            currentItem.remove();
                        })));

                        slotItems.get(8).playOutro();
                    })));

                    ProgressIcon targetItem = slotItems.get(32);
                    targetItem.addAction(sequence(moveTo(currentItem.getX(), currentItem.getY(), .15f), run(() -> {
                        targetItem.setLevel(128);
                        // The second fade also targets currentItem, but its callback detaches the
                        // key-8 icon that slid in.
                        currentItem.addAction(sequence(alpha(0, 0.15f), run(() -> {
                            slotItems.get(8).remove();
                        })));

                        targetItem.playOutro();
                    }), run(this::advanceStep)));
                    break;
                }
                case 14: {
                    // Ends the slot phase. With no replay button, OK goes on to case 15.
                    showDialog(App.getBundle().get("finish_tutorial"), null, this::advanceStep);
                    break;
                }
                case 15: {
                    // Runs only after the grid description dialog is confirmed, inside buildGrid.
                    buildGrid();
                    break;
                }
                case 16: {
                    ItemButton itemButton = toolButtons.get(RewardTable.ITEM_SINGLE);
                    // The button sits inside the toolbar inside slotGroup, so a point 60, 32 into
                    // it is converted to this panel's coordinates.
                    hand.showAtTarget(itemButton.getParent().localToAscendantCoordinates(this, new Vector2(itemButton.getX() + 60, itemButton.getY() + 32)));
                    break;
                }
                case 17: {
                    // Reached by tapping the hint, whose listener calls hideHint after this
                    // returns. The 0.2 s delay makes the show land after that hide.
                    hand.addAction(delay(.2f, Actions.run(() -> {
                        hand.showAtTarget(new Vector2(gridItems.get("1_3").getX() + 58, gridItems.get("1_3").getY() + 58));
                    })));
                    break;
                }
                case 18: {
                    // Axe on row 1, column 3. playAxeAnimation drops the icon keyed 2_3 into that
                    // cell and advances.
                    playAxeAnimation(gridItems.get("1_3"));
                    break;
                }
                case 19: {
                    // 1_4 merges into the icon that fell into 1_3's place and becomes 64. 2_4
                    // falls to row 1 at the same time.
                    moveItemToGrid("1_4", 64);
                    FeedbackHelper.playSound(EventNames.fallFast);
                    gridItems.get("2_4").addAction(sequence(moveTo(gridItems.get("2_4").getX(), origin.y + 120, 0.15f)));
                    break;
                }
                case 20: {
                    // The 2_4 icon, now in row 1, merges with currentItem and becomes 128.
                    moveItemToGrid("2_4", 128);
                    break;
                }
                case 21: {
                    showDialog(App.getBundle().get("item_multi_description"), null, this::advanceStep);
                    break;
                }
                case 22: {
                    ItemButton itemButton = toolButtons.get(RewardTable.ITEM_MULTI);
                    // Same coordinate conversion as case 16, here for the bomb button.
                    hand.showAtTarget(itemButton.getParent().localToAscendantCoordinates(this, new Vector2(itemButton.getX() + 60, itemButton.getY() + 32)));
                    break;
                }
                case 23: {
                    hand.addAction(delay(.2f, Actions.run(() -> {
                        // Same delay as case 17, so the hint appears after the tap listener has
                        // hidden it.
                        hand.showAtTarget(new Vector2(gridItems.get("1_1").getX() + 58, gridItems.get("1_1").getY() + 58));
                    })));
                    break;
                }
                case 24: {
                    // Bombs the diagonal cells 0_0, 1_1 and 2_2, written as row then column.
                    playBombAnimation(0, 0, null);
                    playBombAnimation(1, 1, null);
                    // Three hits run at once. Only the last carries a callback, so the bomb's
                    // sounds play once and advanceStep runs once.
                    playBombAnimation(2, 2, this::advanceStep);
                    break;
                }
                case 25: {
                    showDialog(App.getBundle().get("item_shuffle_desc"), null, this::advanceStep);
                    break;
                }
                case 26: {
                    ItemButton itemButton = toolButtons.get(RewardTable.ITEM_SHUFFLE);
                    // Reached from the dialog, not from a hint tap, so no delay is needed.
                    hand.showAtTarget(itemButton.getParent().localToAscendantCoordinates(this, new Vector2(itemButton.getX() + 60, itemButton.getY() + 32)));
                    break;
                }
                case 27: {
                    shuffleItems();
                    break;
                }
                case 28: {
                    FeedbackHelper.playSound(EventNames.merge01);
                    // The icons keyed 2_0 and 0_1 both slide onto the one keyed 2_1. 0_1 becomes
                    // 16 and stays current for case 29. The 2_0 and 2_1 icons fade and leave the
                    // stage, but their map entries remain.
                    ProgressIcon firstTarget = gridItems.get("2_0");
                    ProgressIcon secondTarget = gridItems.get("2_1");
                    firstTarget.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        firstTarget.playOutro();
                        firstTarget.addAction(sequence(alpha(0, .2f), run(firstTarget::remove)));
                    })));
                    ProgressIcon targetItem = gridItems.get("0_1");
                    currentItem = targetItem;
                    targetItem.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        targetItem.setLevel(16);
                        secondTarget.addAction(sequence(alpha(0, .2f), run(secondTarget::remove)));
                        targetItem.playOutro();
                    }), run(this::advanceStep)));
                    break;
                }
                case 29: {
                    // Drops the new 16 down to the bottom row in its column.
                    currentItem.addAction(sequence(moveTo(currentItem.getX(), origin.y, .2f), run(this::advanceStep)));
                    break;
                }
                case 30: {
                    FeedbackHelper.playSound(EventNames.merge01);
                    // The icons keyed 1_2 and 0_3 merge onto 0_2, making 0_3 a 16. The 2_4 icon
                    // falls to the bottom row alongside this.
                    ProgressIcon firstTarget = gridItems.get("1_2");
                    ProgressIcon secondTarget = gridItems.get("0_2");
                    firstTarget.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        firstTarget.playOutro();
                        firstTarget.addAction(sequence(alpha(0, .2f), run(firstTarget::remove)));
                    })));
                    ProgressIcon targetItem = gridItems.get("0_3");
                    targetItem.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        targetItem.setLevel(16);
                        secondTarget.addAction(sequence(alpha(0, .2f), run(secondTarget::remove)));
                        targetItem.playOutro();
                    }), run(this::advanceStep)));
                    ProgressIcon bottomItem = gridItems.get("2_4");
                    bottomItem.addAction(moveTo(bottomItem.getX(), origin.y, .2f));
                    break;
                }
                case 31: {
                    FeedbackHelper.playSound(EventNames.merge01);
                    // The icons keyed 1_0 and 0_3 merge onto the icon keyed 0_1, and 0_3 becomes
                    // 64.
                    ProgressIcon firstTarget = gridItems.get("1_0");
                    ProgressIcon secondTarget = gridItems.get("0_1");
                    firstTarget.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        firstTarget.playOutro();
                        firstTarget.addAction(sequence(alpha(0, .2f), run(firstTarget::remove)));
                    })));
                    ProgressIcon targetItem = gridItems.get("0_3");
                    targetItem.addAction(sequence(moveTo(secondTarget.getX(), secondTarget.getY(), .2f), run(() -> {
                        targetItem.setLevel(64);
                        secondTarget.addAction(sequence(alpha(0, .2f), run(secondTarget::remove)));
                        targetItem.playOutro();
                    }), run(this::advanceStep)));
                    break;
                }
                case 32: {
                    showFinishDialog();
                    break;
                }
            }
        } catch (Exception e) {
            // Only exceptions thrown while a case starts land here, such as a grid key that maps
            // to null. Errors inside later action callbacks run outside this try.
            showFinishDialog();
        }
    }

    @Override
    public void animateIn() {
        // The close button is shown only while the session's notTutorial flag is false.
        closeButton.setVisible(!App.getSession().notTutorial);
        hand.setVisible(false);
        // Resetting before the entrance animation means the board is already populated as it
        // slides in.
        resetBoard();
        super.animateIn();
    }

    @Override
    public void show() {
        resetBoard();
        super.show();
    }

    /**
     * Creates an icon in column x, 696 above origin. It pops in (scale 1.1, then 0.9, then 1 over
     * 0.21 s) and drifts 50 down over 1 s. The hint is then tinted with that value's colour at 0.3
     * alpha and placed over column finalPosition, 118 apart. binarySearch needs NumberTile.VALUES
     * sorted and containing value, or the COLORS lookup fails.
     */
    public final void spawnItem(int value, int x, int finalPosition) {
        ProgressIcon icon = new ProgressIcon(value);
        contentGroup.addActor(icon);
        currentItem = icon;

        icon.setPosition(origin.x + x * 120, origin.y + 580 + 116);
        icon.setOrigin(Align.center);
        icon.setScale(0);
        icon.addAction(sequence(scaleTo(1.1f, 1.1f, .07f), scaleTo(.9f, .9f, .07f), scaleTo(1, 1, .07f),
                Actions.moveBy(0, -50, 1), run(() -> {
                    int valueIndex = Arrays.binarySearch(NumberTile.VALUES, value);
                    hand.setColor(NumberTile.COLORS[valueIndex][0], NumberTile.COLORS[valueIndex][1], NumberTile.COLORS[valueIndex][2], .3f);
                    hand.setX(origin.x + finalPosition * 118);

                    // 1 when spawning right of the target column, 2 when left of it, 3 when
                    // directly above. So case 1 (2, 2) gives 3, case 4 (2, 1) gives 1 and case 11
                    // (1, 2) gives 2.
                    int direction = 1;
                    if (x <= finalPosition) {
                        if (x == finalPosition) {

                            direction = 3;
                        } else {
                            direction = 2;
                        }
                    }

                    hand.showDirection(direction);
                })));
    }

    /**
     * Empties the board at once but builds the grid only after the dialog's OK. That callback lays
     * out 15 icons row by row, five per row, bottom row first, keyed "y_x", then advances to case
     * 16.
     */
    public final void buildGrid() {
        contentGroup.clear();

        showDialog(App.getBundle().get("item_single_description"), null, () -> {
            if (currentItem != null) {
                currentItem.remove();
            }

            slotItems.clear();
            gridItems.clear();

            int[] itemValues = new int[]{2, 16, 8, 4,
                    8, 4, 2, 512,
                    16, 32, 8, 4,
                    2, 32, 64};

            int x = 0;
            int y = 0;

            origin = new Vector2(numberFrame.getX() + 4, numberFrame.getY() + 4);

            for (int itemValue : itemValues) {
                ProgressIcon icon = new ProgressIcon(itemValue);
                contentGroup.addActor(icon);
                // Index 7 (512) gives x = 2, y = 1, so it sits at origin + (240, 120) under key
                // "1_2".
                icon.setPosition(origin.x + x * 120, origin.y + y * 120);

                gridItems.put(y + "_" + x, icon);

                x++;

                // Wraps to the next row after five columns, giving three rows for 15 values.
                if (x >= 5) {
                    y++;
                    x = 0;
                }
            }

            advanceStep();
        });
    }

    public final void showFinishDialog() {
        // Replay reruns resetBoard. OK either starts a new game when notTutorial is set or simply
        // closes the panel.
        showDialog(App.getBundle().get("finish_tutorial"), TutorialScreen.this::resetBoard, () -> {
            if (App.getSession().notTutorial) {
                hideAnimated(() -> {
                    GameScreen.getInstance().startNewGame(false, true);
                });
                // The flag is cleared right after hideAnimated is called, before its completion
                // callback runs.
                App.getSession().notTutorial = false;
            } else {
                hidePanel();
            }
        });
    }

    /**
     * Flies a bomb icon from the top of PlayItemsPanel's bomb button to the grid cell at row and
     * column, on the current screen's stage root. After the hit it unregisters the item. Then the
     * icon one row up drops into the cell and becomes currentItem (null if there is none), and the
     * icon two rows up moves to row 1. A null onDone keeps that hit silent.
     */
    public final void playBombAnimation(int row, int column, Runnable onDone) {
        ProgressIcon targetItem = gridItems.get(row + "_" + column);
        ImageBuilder builder = App.getAssets().imageBuilder();
        builder.setDrawable("play_bomb_ic");
        builder.setOrigin(Align.center);
        builder.setParentGroup(App.getMainScreen().getCurrentScreen().getRoot());

        Image bombImage = builder.build();
        Array<Vector2> pathPoints = new Array<>();

        Vector2 startPoint = ShapeUtils.getStageCenter(PlayItemsPanel.getInstance().getItemButton(RewardTable.ITEM_MULTI));
        // Raising the start by half the button height moves it from the button's centre to its top
        // edge.
        startPoint.add(0, PlayItemsPanel.getInstance().getItemButton(RewardTable.ITEM_MULTI).getHeight() / 2f);

        Vector2 endPoint = ShapeUtils.getStageCenter(targetItem).cpy();
        // Shifts the end point by half the bomb's size.
        endPoint.add(bombImage.getWidth() / 2f, bombImage.getHeight() / 2f);

        // Fills pathPoints with the arrow path and returns the angle that FollowPathAction uses.
        float angle = ShapeUtils.addArrowPoints(startPoint, endPoint, pathPoints);

        if (onDone != null) {
            FeedbackHelper.playSound("hammer_ready");
        }

        // Fly the bomb icon along the path to the target, then clear the hit item
        bombImage.addAction(Actions.sequence(FollowPathAction.create(
                pathPoints.toArray(Vector2.class), angle, true),
                PredicateAction.of((delta, actor) -> {
                    targetItem.playHit();

                    ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();

                    if (onDone != null) {
                        FeedbackHelper.playSound("hammer_on");
                    }

                    targetItem.addAction(fadeOut(.5f));
                    bombImage.addAction(fadeOut(.3f));

                    return true;
                }), delay(.7f, run(() -> {
                    targetItem.remove();
                    gridItems.values().remove(targetItem);
                    bombImage.remove();
                    currentItem = gridItems.get((row + 1) + "_" + column);

                    if (onDone != null) {
                        Gdx.app.postRunnable(onDone);
                    }

                    if (currentItem != null) {
                        currentItem.addAction(sequence(moveTo(targetItem.getX(), targetItem.getY(), .15f), run(targetItem::remove)));
                    }

                    ProgressIcon topItem = gridItems.get((row + 2) + "_" + column);
                    if (topItem != null) {
                        // The icon two rows up lands in row 1 of this column, one row above the
                        // bottom.
                        topItem.addAction(sequence(moveTo(targetItem.getX(), origin.y + 120, .15f), run(targetItem::remove)));
                    }
                }))));
    }

    /**
     * Swings an axe over target: wind-up to -70 degrees at 1.9x scale in 0.3 s, snap back in 0.1
     * s, hit, 0.5 s pause, then it shrinks away. It then unregisters the target and drops the icon
     * keyed 2_3 into the target's cell, which matches the only call, on 1_3. advanceStep runs
     * before the target is detached.
     */
    public final void playAxeAnimation(ProgressIcon target) {
        ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeOut();

        Image axe = new Image(App.getAssets().getRegion("play_axe_ic"));
        axe.setOrigin(Align.bottomRight);
        axe.setRotation(0);
        axe.setScale(1);
        // pack sizes the image to its region so the centred placement on the next lines uses the
        // real size.
        axe.pack();

        target.getParent().addActor(axe);
        // The axe is added to the target's own parent so both share coordinates.
        axe.setPosition(target.getX(Align.center), target.getY(Align.center), Align.center);

        FeedbackHelper.playSound("hammer_ready");

        axe.addAction(sequence(parallel(rotateTo(-70, .3f), scaleTo(1.9f, 1.9f, .3f)),
                parallel(rotateTo(0, .1f), scaleTo(1f, 1f, .1f)),
                PredicateAction.of((delta, actor) -> {
                    target.playHit();

                    ((ExitConfirmScreen) App.getMainScreen().getCurrentScreen()).fadeIn();

                    FeedbackHelper.playSound("hammer_on");

                    // Only the target fades. The axe keeps animating until its shrink finishes.
                    target.addAction(fadeOut(.5f));

                    return true;
                }), delay(.5f), parallel(scaleTo(0, 0, .2f), rotateTo(-80, .2f)), Actions.run(() -> {
                    axe.remove();
                    gridItems.values().remove(target);
                    currentItem = gridItems.get("2_3");

                    currentItem.addAction(sequence(moveTo(target.getX(), target.getY(), .15f), run(() -> {
                        advanceStep();
                        target.remove();
                    })));
                })));
    }

}
