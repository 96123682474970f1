/*
 * Shows a gift popup as one static instance. showReward chooses either 50 to 100 coins or one item
 * with id 1 to 3, sets the icon and the "x" amount, and animates the panel in. Claim grants the
 * reward directly. The video button first waits for a successful rewarded video, triples the
 * amount, and claims after half a second. claimReward plays a fly-out through RewardDispatcher,
 * then passes the same argument list to CommandRouter and hides. Both buttons stay disabled from
 * the first tap until hidePanel's hide animation ends.
 */
package app.ui.dialog;

import app.game.App;
import app.config.EventNames;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.command.CommandRouter;
import app.net.ApiRequest;
import app.game.board.PlayItemsPanel;
import game.effect.handler.RewardDispatcher;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Arrays;
import java.util.List;

public class RewardScreen extends BasePanel {
	public static RewardScreen instance;

	public Label titleLabel;
	public Label claimLabel;
	public Image giftImage;
	public Image lightEffect;
	public Label subtitleLabel;
	public Button videoButton;
	public Label videoLabel;
	public Button claimButton;
	public Label amountLabel;
	/**
	 * showReward and claimReward handle only 0 (coins) and 1 (item). amount and itemId are set by
	 * showReward and read later by claimReward.
	 */
	public int rewardType;
	public int amount;
	public int itemId;

	static {
		instance = new RewardScreen();
	}


	public RewardScreen() {
		// The base panel background is hidden and replaced by a 0.9-alpha dark image, which is
		// centred once the panel has been sized to the 508x600 reward frame.
		background.setVisible(false);
		final Actor blackGround = ShapeUtils.createAlphaImage(0.9f);
		addActor(blackGround);

		ImageBuilder imgBuilder = App.getAssets().imageBuilder();
		imgBuilder.setDrawable("bgRewardItem");
		imgBuilder.setSize(508, 600);
		imgBuilder.setParentGroup(this);
		Image bgItem = imgBuilder.build();
		setSize(bgItem.getWidth(), bgItem.getHeight());
		blackGround.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		Table buttonTable = new Table();
		Cell c = buttonTable.defaults();
		c.space(10);
		// The button column is centred horizontally, 120 px above the panel's bottom.
		buttonTable.setPosition(getWidth() / 2, 120, Align.center);

		videoButton = new Button("", App.getAssets().getRegion("play_video_btn")) {
			@Override
			public void onClick() {
				// Both buttons stay disabled until hidePanel's hide animation completes, so a
				// reward cannot be claimed twice in one showing; a video without reward frees them.
				setButtonsDisabled(true);

				App.getServices().showRewardedVideo(success -> {
					App.getServices().logEvent("ShowVideoReward: " + success);
					if (success) {
						ApiRequest.sendAction("reward", "claim_reward");
						// The reward is tripled, so 70 coins become 210 and one item becomes 3,
						// matching the "x3" label on this button.
						amount = amount * 3;
						amountLabel.setText("x" + amount);
						amountLabel.addAction(Actions.delay(0.5f, Actions.run(() -> claimReward())));
					} else {
						setButtonsDisabled(false);
					}
				});
			}
		};

		LabelBuilder labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel("x3");
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setGravity(Align.center);
		labelBuilder.setParentGroup(videoButton);
		videoLabel = labelBuilder.build();
		videoLabel.setSize(videoButton.getWidth(), videoButton.getHeight());
		// Moved 30 px right so the centred "x3" clears the ad icon placed at x=24.
		videoLabel.setX(30);

		claimButton = new Button("", App.getAssets().getRegion("green_border_btn")) {

			@Override
			public void onClick() {
				setButtonsDisabled(true);
				claimReward();
			}

		};

		videoButton.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("icon_ads")));
		videoButton.getIcon().setScale(0.9f);
		videoButton.getIcon().setPosition(24, 5);

		labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel(App.getBundle().get("claim"));
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setGravity(Align.center);
		labelBuilder.setParentGroup(claimButton);

		claimLabel = labelBuilder.build();
		claimLabel.setSize(claimButton.getWidth(), claimButton.getHeight());

		c = buttonTable.add(videoButton);
		c.row();

		c = buttonTable.add(claimButton);
		c.row();

		LabelBuilder titleBuilder = App.getAssets().labelBuilder();
		titleBuilder.setFontScale(1.6f);
		titleBuilder.setFontName(App.getAssets().getFontName());
		titleBuilder.setLabel(App.getBundle().get("congrats"));
		titleBuilder.setTextAlign(Align.center);
		titleBuilder.setParentGroup(this);

		// The title is centred 35 px below the top edge of the reward frame.
		titleBuilder.setPosition(bgItem.getX(Align.center), bgItem.getY(Align.top) - 35, Align.center);
		titleLabel = titleBuilder.build();

		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("effect_light");
		imageBuilder.setOrigin(Align.center);
		imageBuilder.setPosition(getWidth() / 2, getHeight() / 2 + 100, Align.center);
		imageBuilder.setParentGroup(this);
		lightEffect = imageBuilder.build();

		imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("reward_gift");
		imageBuilder.setOrigin(Align.center);
		imageBuilder.setPosition(lightEffect.getX(Align.center), lightEffect.getY(Align.center), Align.center);
		imageBuilder.setParentGroup(this);
		giftImage = imageBuilder.build();

		labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel(App.getBundle().get("get_a_gift"));
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setParentGroup(this);
		subtitleLabel = labelBuilder.build();

		labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel("0");
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setFontScale(1.5f);
		// The amount label is centred 50 px above the light's bottom edge, over the lower part of
		// the gift.
		labelBuilder.setPosition(lightEffect.getX(Align.center), lightEffect.getY() + 50, Align.center);
		labelBuilder.setParentGroup(this);
		amountLabel = labelBuilder.build();

		subtitleLabel.setWrap(true);
		subtitleLabel.setWidth(bgItem.getWidth() * 0.9f);
		// The subtitle wraps at 90% of the frame width and is centred 20 px below the light's
		// bottom edge.
		subtitleLabel.setPosition(bgItem.getWidth() / 2, lightEffect.getY() - 20, Align.center);

		addActor(buttonTable);
		// Spins the light effect continuously
		lightEffect.addAction(new Action() {
			float angle = 0;

			@Override
			public boolean act(float delta) {
				// The angle drops by 60 degrees per second. Because act always returns false, the
				// action never finishes and stays on the light.
				angle -= delta * 60;
				lightEffect.setRotation(angle);
				return false;
			}
		});
		setOrigin(Align.center);
	}

	public static RewardScreen getInstance() {
		return instance;
	}

	public void showReward(int rewardType) {
		this.rewardType = rewardType;

		// Starting with the coin icon means icon is never null, even for a reward type not handled
		// below.
		TextureRegion icon = App.getAssets().getRegion("reward_coin");
		if (rewardType == 0) {
			// MathUtils.random(int, int) includes both ends, so coins range from 50 to 100 and
			// item ids from 1 to 3.
			amount = MathUtils.random(50, 100);
			icon = App.getAssets().getRegion("reward_coin");

		} else if (rewardType == 1) {
			itemId = MathUtils.random(1, 3);
			amount = 1;

			icon = App.getAssets().getRegion("reward_item_" + itemId);
		}

		amountLabel.setText("x" + amount);
		giftImage.setDrawable(new TextureRegionDrawable(icon));
		// Icons differ in size, so the image takes the region's size before it is centred again on
		// the light. The centred placement depends on that new size.
		giftImage.setSize(icon.getRegionWidth(), icon.getRegionHeight());
		giftImage.setPosition(lightEffect.getX(Align.center), lightEffect.getY(Align.center), Align.center);
		animateIn();
	}

	@Override
	public void onLanguageChanged() {
		super.onLanguageChanged();
		setLabelText(titleLabel, App.getBundle().get("congrats"));
		setLabelText(subtitleLabel, App.getBundle().get("get_a_gift"));
		setLabelText(claimLabel, App.getBundle().get("claim"));
	}

	@Override
	public void hidePanel() {
		// Closing always goes through the animated hide, and the buttons are enabled again only
		// after it finishes.
		super.hideAnimated(() -> setButtonsDisabled(false));
	}

	private void claimReward() {
		if (rewardType == 0) {
			// Coins fly from the centre of the main screen's viewport. The same args list goes to
			// the fly-out and, when that ends, to CommandRouter, so the animation and the granted
			// reward use the same values.
			Vector2 start = new Vector2(App.getMainScreen().getViewport().getWorldWidth() / 2, App.getMainScreen().getViewport().getWorldHeight() / 2);

			List<Integer> args = Arrays.asList(1, 1, amount, 4);
			RewardDispatcher.getInstance().show(args, 1f, start, () -> {
				CommandRouter.getInstance().handle(args);
				hidePanel();
			});

		} else if (rewardType == 1) {
			FeedbackHelper.playSound(EventNames.unlockNewtile1);
			Actor giftParent = giftImage.getParent();
			// Items fly from the gift image's position instead of the screen centre.
			Vector2 start = new Vector2(giftImage.getX(), giftImage.getY());
			giftParent.localToAscendantCoordinates(giftImage, start);

			List<Integer> args = Arrays.asList(100, itemId, amount, 0);
			RewardDispatcher.getInstance().show(args, 1f, start, () -> {
				CommandRouter.getInstance().handle(args);
				// The play-items buttons are reset after the item command has run, so they reflect
				// the new item count.
				PlayItemsPanel.getInstance().resetButtons();
				hidePanel();
			});
		}
	}

	private void setButtonsDisabled(boolean disabled) {
		// Both buttons are always switched together, so one cannot be used while the other is
		// waiting.
		Touchable touchable = disabled ? Touchable.disabled : Touchable.enabled;

		videoButton.setTouchable(touchable);
		claimButton.setTouchable(touchable);
	}

}
