/*
 * Offers one revive after a lost game. The player either pays coins, at a price that rises with
 * each revive, or watches a rewarded video. A paid or watched revive hides the panel, and once the
 * hide animation ends it calls nextAttempt and clearUpperTiles(true); closing the panel calls
 * clearUpperTiles(false) instead. Each show may also start a five-second countdown on the free
 * button that plays a rewarded interstitial when it ends. The attempts and active fields and the
 * button rows of rootTable are shared by nextAttempt, removeFromTable and resetState.
 */
package app.ui.dialog;

import app.game.App;
import app.config.RemoteConfig;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import game.manager.SettingsManager;
import app.net.ApiRequest;
import app.game.board.GameScreen;
import game.manager.ScoreTracker;
import app.tile.MoneyWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ReviveScreen extends BasePanel {
	public Label titleLabel;
	public static ReviveScreen instance;
	public Button adsButton;
	public Group scorePanel;
	public MoneyWidget coinCounter;
	public Button coinButton;

	/**
	 * Indexes the price array from RemoteConfig.getInitBuyReviveValues and also decides which
	 * button layout nextAttempt builds; resetState sets it back to 0.
	 */
	public int attempts = 0;
	public boolean active = true;
	/**
	 * Kept as a field so the coin and free buttons can be taken out and put back as rows after the
	 * table is built.
	 */
	public Table rootTable;

	static {
		instance = new ReviveScreen();
	}

	public ReviveScreen() {
		coinCounter = new MoneyWidget();
		addActor(buildContent());
	}

	public static ReviveScreen getInstance() {
		return instance;
	}

	@Override
	public void onLanguageChanged() {
		super.onLanguageChanged();
		setLabelText(titleLabel, App.getBundle().get("title_revive"));
		setLabelText(((Label) scorePanel.findActor("lbTitle")), App.getBundle().get("score"));
		setLabelText(adsButton.getTitle(), App.getBundle().get("free"));
	}

	@Override
	public void hideAnimated(Runnable hideCompletionListener) {
		// Clearing the free button's actions stops a countdown that is still running, so it cannot
		// request an interstitial after the panel has started to hide.
		adsButton.clearActions();
		super.hideAnimated(hideCompletionListener);
	}

	@Override
	public void show() {
		Label lbValue = ((Label) scorePanel.findActor("lbValue"));
		lbValue.setText(ScoreTracker.getInstance().gameSession.count);

		// playCount goes up by one on each show and goes back to 0 after a successful video or
		// interstitial revive. The interstitial countdown starts only when playCount exceeds the
		// remote threshold; with a threshold of 2, that is the third show since the last reset.
		playCount++;

		if (adsButton.isVisible()) {
			if (App.getServices().isRewardedInterstitialReady() && playCount > RemoteConfig.getShowInterstitialReward()) {
				// The button stays untouchable during the countdown so a tap cannot start a second
				// ad alongside the interstitial.
				adsButton.setTouchable(Touchable.disabled);
				// Counts down on the button, then shows an interstitial
				adsButton.addAction(new TemporalAction(5) {
					@Override
					public void update(float alpha) {
						// Shows the remaining whole seconds. With a duration of 5 and alpha 0.3,
						// the value is 5 - 1.5 + 1 = 4.5, which truncates to 4; at alpha 1 it is
						// 1.
						int time = (int) (getDuration() - getDuration() * alpha + 1);
						adsButton.setTitleText(App.getBundle().format("videoStarting",time));

						if (alpha >= 1) {
							// Readiness is checked again at the end of the countdown, because the
							// ad may no longer be available five seconds later.
							if (App.getServices().isRewardedInterstitialReady()) {
								App.getServices().showRewardedInterstitial(success -> {
									if (success) {
										ApiRequest.sendAction("interstitial", "revival");
										playCount = 0;
										hideAnimated(() -> {
											nextAttempt();
											GameScreen.getInstance().clearUpperTiles(true);
										});
									} else {
										// If the interstitial gives no reward, the button becomes
										// touchable again and shows the "free" text.
										adsButton.setTouchable(Touchable.enabled);
										adsButton.setTitleText(App.getBundle().get("free"));
									}
								});
							}
						}
					}
				});
			} else {
				adsButton.setTouchable(Touchable.enabled);
				adsButton.setTitleText(App.getBundle().get("free"));
			}
		}
		super.show();
	}

	// Moves to the next revive price and rebuilds the button rows when needed
	private void nextAttempt() {
		int[] values = RemoteConfig.getInitBuyReviveValues();
		attempts++;

		// With a five-price array, attempts 1 and 2 only change the price. Attempts 3 and 4 take
		// both buttons out and put back only the coin button, spanning two columns, so the free
		// button is no longer in the table.
		if (attempts >= 3 && attempts < values.length) {
			removeFromTable(coinButton);
			removeFromTable(adsButton);

			rootTable.row();
			Cell cell = rootTable.add(coinButton);
			cell.colspan(2);

		} else if (attempts >= values.length) {
			active = false;
			coinButton.setTitleText("" + values[0]);

			removeFromTable(coinButton);
			removeFromTable(adsButton);
			rootTable.row();

			Cell cell = rootTable.add(coinButton);
			cell.row();
			rootTable.add(adsButton);
			return;
		}

		// Only reached while attempts < values.length, so this index is within the array.
		coinButton.setTitleText("" + values[attempts]);
	}

	public Table buildContent() {
		rootTable = new Table();
		Cell<Table> c = rootTable.defaults();
		c.center();
		c.space(10);
		rootTable.setFillParent(true);

		Group logoGroup = new Group();
		ImageBuilder imgBuilder = App.getAssets().imageBuilder();
		imgBuilder.setDrawable("play_item_fr");
		imgBuilder.setParentGroup(logoGroup);
		Image logoImage = imgBuilder.build();

		LabelBuilder builder = App.getAssets().labelBuilder();
		builder.setLabel(App.getBundle().get("title_revive"));
		builder.setFontScale(1.5f);
		builder.setParentGroup(logoGroup);
		builder.setPosition(33, logoImage.getHeight() / 2, Align.left | Align.center);
		titleLabel = builder.build();

		logoGroup.addActor(coinCounter);
		logoGroup.setSize(logoImage.getWidth(), logoImage.getHeight());
		coinCounter.setPosition(logoImage.getWidth() - 33, logoImage.getHeight() / 2, Align.right | Align.center);

		Button closeBtn = new Button(App.getAssets().getRegion("close_btn")) {
			@Override
			public void onClick() {
				hideAnimated(() -> GameScreen.getInstance().clearUpperTiles(false));
			}
		};

		coinButton = new Button("" + RemoteConfig.getInitBuyReviveValues()[0],
				App.getAssets().getRegion("btn_green_ninepatch")) {

			@Override
			public void onClick() {
				// The price is read at the current attempt each time the button is clicked, so it
				// follows nextAttempt. The coins are taken before the hide animation starts, but
				// nextAttempt runs only after the hide finishes.
				int[] values = RemoteConfig.getInitBuyReviveValues();
				int cost = values[attempts];
				if (App.getSession().profile.coins < cost) {
					// When coins are short, the free-coin panel opens. Any countdown is stopped,
					// and the free button is made usable again so the player can pick the video
					// instead.
					FreeCoinPanel.getInstance().show();
					adsButton.clearActions();
					adsButton.setTouchable(Touchable.enabled);
					adsButton.setTitleText(App.getBundle().get("free"));
					return;
				}
				SettingsManager.getInstance().removeCoins(cost);
				hideAnimated(() -> {
					nextAttempt();
					GameScreen.getInstance().clearUpperTiles(true);
				});
			}
		};
		coinButton.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("icon_coin")));
		coinButton.getIcon().setSize(60, 67);
		coinButton.setSize(608, 114);
		coinButton.setTitleScale(1.4f);
		coinButton.shiftTitle(30);
		coinButton.setTitleText("" + RemoteConfig.getInitBuyReviveValues()[0]);

		adsButton = new Button(App.getBundle().get("free"), App.getAssets().getRegion("btn_bg_blue")) {
			@Override
			public void onClick() {
				// A failed rewarded video is only logged, and the panel stays open with attempts
				// unchanged.
				App.getServices().showRewardedVideo(success -> {
					App.getServices().logEvent("ShowVideoReward: " + success);
					if (success) {
						ApiRequest.sendAction("reward", "revival");
						playCount = 0;
						hideAnimated(() -> {
							nextAttempt();
							GameScreen.getInstance().clearUpperTiles(true);
						});
					}
				});
			}
		};

		adsButton.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("icon_ads")));
		adsButton.getIcon().setSize(61, 73);
		adsButton.setSize(608, 114);
		adsButton.setTitleScale(1);
		adsButton.shiftTitle(30);
		adsButton.setTitleText(App.getBundle().get("free"));

		CardBuilder cardBuilder = App.getAssets().cardBuilder();
		cardBuilder.setNinePatch("score_panel_fr", 30, 30, 80, 30);
		cardBuilder.setIcon("play_score_ic");
		cardBuilder.setTitle(App.getBundle().get("score"));
		// This starting value is replaced in show with the ScoreTracker session count.
		cardBuilder.setValue(App.getSession().profile.score + "");
		cardBuilder.setSize(608, 168);
		scorePanel = cardBuilder.build();
		((Label) scorePanel.findActor("lbTitle")).setFontScale(1.2f);


		// Builds a decorative 608x355 frame with a spinning light, a centred heart, and an "x1"
		// label centred on the light's bottom edge.
		Group g = new Group();
		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setNinePatch("top_fr", 30, 30, 30, 30);
		imageBuilder.setSize(608, 355);
		imageBuilder.setParentGroup(g);
		Image board = imageBuilder.build();
		g.setSize(board.getWidth(), board.getHeight());

		imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("effect_light");
		imageBuilder.setOrigin(Align.center);
		imageBuilder.setPosition(g.getWidth() / 2, g.getHeight() / 2, Align.center);
		imageBuilder.setParentGroup(g);
		Image lightEffect = imageBuilder.build();

		imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setDrawable("heart");
		imageBuilder.setPosition(g.getWidth() / 2, g.getHeight() / 2, Align.center);
		imageBuilder.setParentGroup(g);
		imageBuilder.build();

		LabelBuilder textBuilder = App.getAssets().labelBuilder();
		textBuilder.setLabel("x1");
		textBuilder.setTextAlign(Align.center);
		textBuilder.setFontScale(1.4f);
		textBuilder.setPosition(lightEffect.getX(Align.center), lightEffect.getY(), Align.center);
		textBuilder.setParentGroup(g);
		textBuilder.build();

		// The light's origin is its centre, so it turns in place at 40 degrees per second, without
		// end.
		lightEffect.addAction(Actions.forever(Actions.rotateBy(40, 1)));

		Cell cell = rootTable.add(closeBtn);
		cell.colspan(2);
		cell.right();
		cell.row();

		cell = rootTable.add(logoGroup);
		cell.colspan(2);
		cell.row();

		cell = rootTable.add(scorePanel);
		cell.colspan(2);
		cell.row();

		cell = rootTable.add(g);
		cell.colspan(2);
		cell.row();

		rootTable.add(coinButton).row();
		rootTable.add(adsButton);
		return rootTable;
	}

	/**
	 * Removing the actor alone would leave its empty cell in the table's layout. Dropping the cell
	 * from the cell array, matched by identity, and invalidating the table makes the next layout
	 * close the gap.
	 */
	public final void removeFromTable(Actor actor) {
		Cell cell = rootTable.getCell(actor);
		actor.remove();
		rootTable.getCells().removeValue(cell, true);
		rootTable.invalidate();
	}

	public void resetState() {
		active = true;
		attempts = 0;
		int[] values = RemoteConfig.getInitBuyReviveValues();
		// Prices restart at values[0], and the coin and free buttons are re-added as the last rows.
		coinButton.setTitleText("" + values[attempts]);

		// Both buttons are taken out first, so calling this again does not add them twice.
		// rootTable.row() ends the current row so the coin button starts a new one.
		removeFromTable(coinButton);
		removeFromTable(adsButton);

		rootTable.row();

		rootTable.add(coinButton).row();
		rootTable.add(adsButton);
	}

	/**
	 * The header counter does not track profile coins by itself, so callers invoke this after the
	 * balance changes.
	 */
	public void refreshCoins() {
		coinCounter.setMoney(App.getSession().profile.coins);
	}
}
