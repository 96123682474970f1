/*
 * Builds the daily gift panel: a close button, a title bar, and a grid of seven DayGiftCell cards.
 * Six small cards fill two rows of three, and a wide seventh card sits below them. Each card reads
 * DailyGiftManager once, when built, to look received, claimable or locked, so getInstance
 * rebuilds the whole dialog when the manager flags a new day. Clicking the claimable card opens
 * RewardPopup with that day's reward and then marks the gift claimed. Cards check the language
 * setting every frame and reload their labels when it changes.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.GrayscaleGroup;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.Wheel;
import game.manager.DailyGiftManager;
import game.manager.SettingsManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class DailyBonusDialog extends BasePanel {

    /**
     * Created when the class loads, and again by getInstance on a new day. The cells read
     * DailyGiftManager state only when they are built.
     */
    public static DailyBonusDialog instance = new DailyBonusDialog();
    public Label dailyBonusLabel;

    public DailyBonusDialog() {
        // The table is not set to fill its parent, and padBottom(100) leaves 100 units below its
        // last row.
        Table contentTable = new Table();
        contentTable.defaults().space(12);
        contentTable.padBottom(100);

        addActor(contentTable);
        Group attendance = new Group();

        var fb = App.getAssets().imageBuilder();
        fb.setDrawable("play_item_fr");
        fb.setParentGroup(attendance);
        Actor frame = fb.build();

        LabelBuilder lb = App.getAssets().labelBuilder();
        lb.setLabel(App.getBundle().get("daily_bonus"));
        lb.setFontScale(1.4f);
        lb.setParentGroup(attendance);
        // The title sits 33 units in from the frame's left edge and is vertically centered on it.
        lb.setPosition(33, frame.getHeight() / 2, Align.left | Align.center);

        dailyBonusLabel = lb.build();
        attendance.setSize(frame.getWidth(), frame.getHeight());

        Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Group panel = new Group();
        fb = App.getAssets().imageBuilder();
        // The nine-patch is stretched to 609 by 690, and that size becomes the panel's size.
        fb.setNinePatch("bg_frame", 20, 20, 20, 20);
        fb.setSize(609, 690);
        fb.setParentGroup(panel);
        Actor background = fb.build();

        panel.setSize(background.getWidth(), background.getHeight());
        Table days = new Table();
        days.defaults().space(12);

        // row() is called after every third cell, that is after days 0-2 and after days 3-5, so the
        // wide seventh cell comes after both groups.
        for (int day = 0, row = 0; day < 6; day++) {
            days.add(new DayGiftCell(day, 185, 181));
            if (++row % 3 == 0) days.row();
        }
        // colspan(3) lets the wide 282-by-230 seventh cell span the full width of the three-cell
        // rows above it.
        days.add(new DayGiftCell(6, 282, 230)).colspan(3);

        panel.addActor(days);
        days.setPosition(background.getWidth() / 2, background.getHeight() / 2);

        // The close button is right-aligned above the title bar, with 20 units of padding below.
        Cell c = contentTable.add(closeButton);
        c.padBottom(20);
        c.right();
        c.row();

        contentTable.add(attendance).row();
        contentTable.add(panel).row();


    }

    public static DailyBonusDialog getInstance() {
        // A new day marks the gift dirty (DailyGiftManager.markUnclaimed): the cells are built
        // anew for it, also when the process outlived the activity that built them.
        if (DailyGiftManager.getInstance().gift.dirty) {
            DailyGiftManager.getInstance().gift.dirty = false;
            // Because dirty is cleared first, later calls on the same day return this rebuilt
            // instance instead of building again.
            instance = new DailyBonusDialog();
        }
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        setLabelText(dailyBonusLabel, App.getBundle().get("daily_bonus"));
        super.onLanguageChanged();
    }

    /**
     * A cell's state is fixed at construction. Days below getDayCount() show as received. The day
     * equal to it gets wings and a click handler, but only while isClaimedToday() is false. Later
     * days stay gray.
     */
    public static class DayGiftCell extends Group {
        /**
         * Holds a language code. act compares it each frame to notice a change.
         */
        public String lastLanguage = SettingsManager.getInstance().getLanguage();
        /**
         * Zero-based, and titles show dayIndex + 1. Indexes 0 to 5 get the small layout and index
         * 6 the large one.
         */
        public int dayIndex;
        public Label titleLabel;
        public GrayscaleGroup chestImage;
        public Image leftWing;
        public Image rightWing;
        public Label statusLabel;

        public DayGiftCell(int dayIndex, int w, int h) {
            this.dayIndex = dayIndex;

            var cb = App.getAssets().cardBuilder();
            cb.setNinePatch("frm_day", 10, 10, 50, 10);
            cb.setTitle(App.getBundle().get("day") + " " + (dayIndex + 1));
            cb.setSize(w, h);
            cb.setParentGroup(this);
            Group card = cb.build();

            titleLabel = card.findActor("lbTitle");
            titleLabel.setY(titleLabel.getY() + 23);
            setSize(card.getWidth(), card.getHeight());

            var fb = App.getAssets().imageBuilder();
            fb.setDrawable("effect_light");
            fb.setOrigin(Align.center);
            fb.setScale(0.5f, 0.5f);
            fb.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            fb.setParentGroup(this);
            fb.build();

            // Starts at grayness 1; the received and claimable branches below set it to 0.
            chestImage = new GrayscaleGroup(App.getAssets().getRegion("daily_chest"));
            chestImage.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            chestImage.setGrayness(1);
            addActor(chestImage);

            // Small cells draw their wings at 0.6 scale in the corners, while the seventh uses
            // full scale inset by 10. For that 282-wide cell, the right wing's x is 272 minus the
            // wing width.
            float scale = dayIndex < 6 ? 0.6f : 1;
            int margin = dayIndex < 6 ? 0 : 10;


            fb = App.getAssets().imageBuilder();
            fb.setDrawable("attendance_left");
            fb.setOrigin(Align.center);
            fb.setPosition(margin, margin);
            fb.setScale(scale, scale);
            fb.setVisible(false);
            fb.setParentGroup(this);
            leftWing = fb.build();

            fb = App.getAssets().imageBuilder();
            fb.setDrawable("attendance_right");
            fb.setOrigin(Align.center);
            // Placed using leftWing.getWidth(), so the left wing has to be built first.
            fb.setPosition(getWidth() - margin - leftWing.getWidth(), margin);
            fb.setVisible(false);
            fb.setScale(scale, scale);
            fb.setParentGroup(this);
            rightWing = fb.build();

            LabelBuilder lb = App.getAssets().labelBuilder();
            lb.setLabel(App.getBundle().get("attendance"));
            lb.setFontScale(scale);
            lb.setTextAlign(Align.center);
            // Centered horizontally at the wings' vertical center, and hidden until one of the
            // branches below shows it.
            lb.setPosition(getWidth() / 2, leftWing.getY(Align.center), Align.center);
            lb.setVisible(false);
            lb.setParentGroup(this);

            statusLabel = lb.build();
            System.out.println("day gift: " + DailyGiftManager.getInstance().getDayCount() + ", received: " + DailyGiftManager.getInstance().isClaimedToday());
            // Example: with a day count of 2 not yet claimed today, cells 0 and 1 show received
            // and cell 2 gets wings and a click handler. Cells 3 to 6 stay gray with no status.
            // Once the gift is claimed, cell 2 in a rebuilt dialog looks like the later cells.
            if (DailyGiftManager.getInstance().getDayCount() > dayIndex) {
                statusLabel.setVisible(true);
                statusLabel.setText(App.getBundle().get("received"));
                statusLabel.setColor(Color.WHITE);
                leftWing.setVisible(false);
                rightWing.setVisible(false);
                chestImage.setGrayness(0);
                chestImage.setDrawable(new TextureRegionDrawable(App.getAssets().getRegion("daily_chest_open")));
            } else if (DailyGiftManager.getInstance().getDayCount() == dayIndex && !DailyGiftManager.getInstance().isClaimedToday()) {
                wobbleWings();
                statusLabel.setVisible(true);
                statusLabel.setColor(Color.valueOf("F0BA30"));
                leftWing.setVisible(true);
                rightWing.setVisible(true);
                chestImage.setGrayness(0);
                addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        claimReward();
                    }
                });
            }
        }

        /**
         * In 0.3-second steps, forever, the left wing moves right 10 and back while the right wing
         * moves left 10 and back. Each wing returns to its start after every 0.6-second cycle.
         */
        public final void wobbleWings() {
            int i = 10;
            var m1 = Actions.moveBy(i, 0, 0.3f, Interpolation.pow2);

            i = -10;
            var m2 = Actions.moveBy(i, 0, 0.3f, Interpolation.pow2);
            leftWing.addAction(Actions.forever(Actions.sequence(m1, m2)));

            i = -10;
            m1 = Actions.moveBy(i, 0, 0.3f, Interpolation.pow2);
            i = 10;
            m2 = Actions.moveBy(i, 0, 0.3f, Interpolation.pow2);
            rightWing.addAction(Actions.forever(Actions.sequence(m1, m2)));
        }

        @Override
        public void act(float delta) {
            // lastLanguage is updated first so each change refreshes only once. The check runs
            // before super.act, so text is current before this frame's child actions.
            if (!SettingsManager.getInstance().getLanguage().equals(lastLanguage)) {
                lastLanguage = SettingsManager.getInstance().getLanguage();
                refreshLabels();
            }
            super.act(delta);
        }

        public void refreshLabels() {
            setLabelText(titleLabel, App.getBundle().get("day") + " " + (dayIndex + 1));
            // The status text follows the current day count. With a count of 3, cell 2 shows
            // received and cell 3 shows attendance.
            setLabelText(statusLabel, App.getBundle().get(DailyGiftManager.getInstance().getDayCount() > dayIndex ? "received" : "attendance"));
        }

        public void claimReward() {
            // Listeners are cleared first so a second tap cannot claim the reward twice.
            clearListeners();
            statusLabel.setText(App.getBundle().get("received"));
            statusLabel.setColor(Color.WHITE);

            leftWing.setVisible(false);
            rightWing.setVisible(false);

            chestImage.setGrayness(0);
            chestImage.setDrawable(new TextureRegionDrawable(App.getAssets().getRegion("daily_chest_open")));

            // The reward icon is taken from dayIndex. markClaimed runs only after the popup has
            // been requested.
            var icon = DailyGiftManager.getInstance().getReward(dayIndex);
            // The label text is the quantity with an x prefix, for example x5 for a quantity of 5.
            var item = Wheel.WheelItem.create(App.getAssets().getRegion(icon.region), icon.id, icon.type, icon.quantity, "x" + icon.quantity, 0);

            RewardPopup.getInstance().showReward(item, true);
            DailyGiftManager.getInstance().markClaimed();
        }


        /**
         * Puts the current App font into the style before setting text, so a language that needs
         * another font takes effect. setStyle is called again because it rebuilds the label's font
         * cache from the changed style, and layout() resizes the label right away.
         */
        public void setLabelText(Label label, String text) {
            if (label == null) return;
            label.getStyle().font = App.getAssets().getFont();
            label.setStyle(label.getStyle());
            label.setText(text);
            label.layout();
        }

    }


}
