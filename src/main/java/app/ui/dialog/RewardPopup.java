/*
 * Shows a wheel prize in one shared popup. The constructor builds the shade, frame, spinning
 * light, prize image, labels and claim button once. showReward refills them for each prize and
 * stores the prize in reward, which the claim handler reads. Depending on the reward type,
 * claiming runs a coin animation through RewardDispatcher, closes straight away, or grants tickets
 * or items and plays a grow-and-fade animation before hidePanel.
 */
package app.ui.dialog;

import app.game.App;
import app.config.EventNames;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.game.Wheel;
import game.manager.InventoryManager;
import app.command.CommandRouter;
import app.game.board.PlayItemsPanel;
import game.effect.handler.RewardDispatcher;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Arrays;
import java.util.List;

public class RewardPopup extends BasePanel {
    /**
     * The instance is built when the class is initialized, and the constructor calls
     * App.getAssets() and App.getBundle(), so both must be ready before the class is first used.
     */
    public static RewardPopup INSTANCE = new RewardPopup();
    public static RewardPopup getInstance() {
        return INSTANCE;
    }

    public Button claimButton;
    public Label congratsLabel;
    public Wheel.WheelItem reward;
    public Image lightEffect, rewardItem;
    public Label bonusLabel;

    public RewardPopup() {
        background.setVisible(false);
        final Image shade = ShapeUtils.createAlphaImage(0.9f);
        addActor(shade);

        ImageBuilder imageBuilder = App.getAssets().imageBuilder();
        imageBuilder.setDrawable("bgRewardItem");
        imageBuilder.setParentGroup(this);
        Image bg = imageBuilder.build();

        bg.setSize(508, 511);
        setSize(bg.getWidth(), bg.getHeight());
        shade.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);

        imageBuilder = App.getAssets().imageBuilder();
        imageBuilder.setDrawable("effect_light");
        imageBuilder.setOrigin(Align.center);
        // The light is centred 40 above the popup's centre, at (254, 295.5) for the 508 by 511
        // frame, and the prize image is centred on the same point.
        imageBuilder.setPosition(getWidth() / 2f, getHeight() / 2f + 40, Align.center);
        imageBuilder.setParentGroup(this);
        lightEffect = imageBuilder.build();

        imageBuilder = App.getAssets().imageBuilder();
        imageBuilder.setDrawable("spin_item_1");
        imageBuilder.setOrigin(Align.center);
        imageBuilder.setPosition(lightEffect.getX(Align.center), lightEffect.getY(Align.center), Align.center);
        imageBuilder.setParentGroup(this);
        rewardItem = imageBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel("+100");
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setFontScale(1.2f);
        labelBuilder.setParentGroup(this);
        bonusLabel = labelBuilder.build();

        bonusLabel.setWidth(bg.getWidth() - 80);
        bonusLabel.setWrap(true);

        labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(App.getBundle().get("congrats"));
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setFontScale(1.4f);
        labelBuilder.setPosition(getWidth() / 2f, getHeight() - 30f, Align.center);
        labelBuilder.setParentGroup(this);
        congratsLabel = labelBuilder.build();

        NinePatch ninePatch = App.getAssets().getNinePatch("green_border_btn", 30, 100, 30, 30);
        claimButton = new Button(App.getBundle().get("claim"), ninePatch) {
            @Override public void onClick() {
                // Detaches the claim button itself so it can't be clicked again while the reward
                // plays out; showReward adds it back.
                remove();

                if (reward.getType() == Wheel.RewardType.COIN) {
                    final Actor itemParent = rewardItem.getParent();
                    // Copies the shared zero vector so that the set call doesn't change
                    // Vector2.Zero itself. The prize's corner is then converted into popup
                    // coordinates and passed to RewardDispatcher.
                    Vector2 vec2 = Vector2.Zero.cpy();
                    vec2.set(rewardItem.getX(), rewardItem.getY());
                    itemParent.localToAscendantCoordinates(RewardPopup.this, vec2);

                    // The same list goes to the animation and, inside the Runnable passed with it,
                    // to CommandRouter, so what is shown and what is applied come from one set of
                    // values.
                    final List<Integer> rewardList = Arrays.asList(
                        1, 1,
                        reward.getValue(), 2);

                    RewardDispatcher.getInstance().show(rewardList, 1f, vec2, new Runnable() {
                        @Override public void run() {
                            CommandRouter.getInstance().handle(rewardList);
                            hidePanel();
                        }
                    });
                } else if (reward.getType() == Wheel.RewardType.NONE) {
                    hidePanel();
                } else {
                    if (reward.getType() == Wheel.RewardType.TICKET_WHEEL) {
                        App.getSession().profile.tickets += reward.getValue();
                        WheelPanel.getInstance().refreshSpinButton();
                    } else {
                        // The reward type's ordinal serves as both the inventory item id and the
                        // play-panel button index, so reordering the RewardType constants changes
                        // which item is granted.
                        InventoryManager.getInstance().addItem(reward.getType().ordinal(), reward.getValue());
                        PlayItemsPanel.getInstance().getItemButton(reward.getType().ordinal()).refreshBadge();
                    }

                    FeedbackHelper.playSound(EventNames.unlockNewtile1);
                    // grow the reward while the shade fades in, then close
                    rewardItem.addAction(Actions.sequence(new TemporalAction(0.5f) {
                        @Override public void update(float alpha) {
                            // Over 0.5 seconds alpha runs from 0 to 1, so the scale grows from 1
                            // to 2.5 and the shade's alpha from 0 to 1. At alpha 0.5, for example,
                            // the scale is 1.75.
                            rewardItem.setScale(1 + 1.5f * alpha);
                            shade.getColor().a = alpha;
                        }
                    }, Actions.delay(1.5f), Actions.run(RewardPopup.this::hidePanel)));
                }
            }
        };

        claimButton.setSize(378, 76f);
        claimButton.setTitleScale(1.2f);
        claimButton.setPosition(getWidth() / 2f - claimButton.getWidth() / 2f, 30);

        lightEffect.getColor().a = 0.5f;
        // keeps the light effect spinning
        lightEffect.addAction(new Action() {
            public float offset = 0;

            @Override public boolean act(float delta) {
                // offset drops by 60 times delta on each call. For example, a delta of 0.5 lowers
                // it by 30.
                lightEffect.setRotation(offset -= delta * 60.0f);
                // Returning false means the action never reports itself finished, so the rotation
                // keeps running for as long as the light is on stage.
                return false;
            }
        });

        setOrigin(Align.center);
    }

    @Override public void onLanguageChanged () {
        super.onLanguageChanged();

        setLabelText(congratsLabel, App.getBundle().get("congrats"));
        setLabelText(claimButton.getTitle(), App.getBundle().get("claim"));
    }

    public void showReward(final Wheel.WheelItem reward, boolean autoClaim) {
        super.animateIn();

        this.reward = reward;
        // A previous claim may have left the image at scale 2.5, so the scale is reset before the
        // new icon is applied.
        rewardItem.setScale(1);
        rewardItem.setDrawable(new TextureRegionDrawable(reward.getIcon()));
        rewardItem.setSize(reward.getIcon().getRegionWidth(), reward.getIcon().getRegionHeight());
        rewardItem.setOrigin(Align.center);
        rewardItem.setPosition(lightEffect.getX(Align.center), lightEffect.getY(Align.center), Align.center);
        bonusLabel.setText(reward.getLabel());
        // The claim button sits at y 30 with height 76, so its top is at 106 and the label is
        // centred at (254, 156).
        bonusLabel.setPosition(getWidth() / 2, claimButton.getY(Align.top) + 50, Align.center);

        // For a NONE prize the label is replaced with the good-luck text, and claiming it closes
        // the popup without granting anything.
        if (this.reward.getType() == Wheel.RewardType.NONE) {
            bonusLabel.setText(App.getBundle().get("good_luck"));
        }

        addActor(claimButton);

        // With autoClaim the claim runs at once, so the button added just above is removed again
        // right away.
        if (autoClaim) {
            claimButton.onClick();
        }
    }
}
