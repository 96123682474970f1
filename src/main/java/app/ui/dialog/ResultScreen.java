/*
 * Shows the end-of-game results as one static instance, built when the class loads, laid out as a
 * two-column table. From top to bottom it holds a close button, a header frame with the title and
 * a coin counter, rank and score cards, an other-games panel, and a bottom row with share and
 * restart buttons. Close and restart both call maybeShowAd and hidePanel, then either unlock
 * game-screen input and open the main menu or start a new game through GameScreen.onPlayPressed.
 * Each show reloads the score value, while the rank and coin values change only through
 * setRankText and refreshCoins.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.board.GameScreen;
import game.manager.ScoreTracker;
import app.tile.MoneyWidget;
import app.tile.OtherGamesPanel;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ResultScreen extends BasePanel{
	public Label titleLabel;
	/**
	 * Assigned in the static initializer, so the constructor and every App.getAssets, getBundle
	 * and getSession call in buildContent run the first time the class is used.
	 */
	public static ResultScreen instance;
	public Button shareButton;
	public Label restartLabel;
	public Button restartButton;
	public Group rankPanel;
	public Group scorePanel;

	/**
	 * Assigned in the constructor before buildContent runs, because buildContent adds this widget
	 * to the header group and positions it.
	 */
	public MoneyWidget coinCounter;

	static {
		instance = new ResultScreen();
	}

	public ResultScreen() {
		coinCounter = new MoneyWidget();
		addActor(buildContent());
	}

	public static ResultScreen getInstance() {
		return instance;
	}

	@Override
	public void onLanguageChanged() {
		super.onLanguageChanged();
		setLabelText(titleLabel, App.getBundle().get("title_result"));
		// The cards from CardBuilder are searched by the actor names "lbTitle" and "lbValue", so
		// these strings must match the names the builder gives its labels.
		setLabelText(((Label) rankPanel.findActor("lbTitle")), App.getBundle().get("rank"));
		setLabelText(((Label) scorePanel.findActor("lbTitle")), App.getBundle().get("score"));
		setLabelText(shareButton.getTitle(), App.getBundle().get("share"));
		setLabelText(restartLabel, App.getBundle().get("restart"));

		// Fits the share title to 56% of the button width and never enlarges it. For example, a
		// 270-wide button with a 200-wide title gives 0.56*270/200 = 0.756, while a 100-wide title
		// gives 1.512, which is capped to 1. This runs again here because translated text changes
		// the title width.
		float scale = 0.56f * shareButton.getWidth() / shareButton.getTitleBounds().width;
		scale = Math.min(scale, 1);
		shareButton.setTitleScale(scale);
	}

	@Override
	public void show() {
		Label lbValue = ((Label) scorePanel.findActor("lbValue"));
		// The score card was filled with the count from when the panel was built, so the live
		// session count is written in before each show.
		lbValue.setText(ScoreTracker.getInstance().gameSession.count);
		super.show();
	}

	public Table buildContent() {
		Table panel = new Table();
		Cell<Table> c = panel.defaults();
		c.center();
		c.space(10);
		panel.setFillParent(true);

		Button closeBtn = new Button(App.getAssets().getRegion("close_btn")) {
			@Override
			public void onClick() {
				maybeShowAd();
				hidePanel();
				GameScreen.getInstance().unlockInput();
				App.getMainScreen().showMainMenu();
			}
		};

		Group logoGroup = new Group();
		ImageBuilder imgBuilder = App.getAssets().imageBuilder();
		imgBuilder.setDrawable("play_item_fr");
		imgBuilder.setParentGroup(logoGroup);
		Image logoImage = imgBuilder.build();

		LabelBuilder builder = App.getAssets().labelBuilder();
		builder.setLabel(App.getBundle().get("title_result"));
		builder.setFontScale(1.6f);
		builder.setParentGroup(logoGroup);
		// The title sits 33 px in from the left edge of the frame and is centred vertically; the
		// coin counter below is placed 33 px in from the right edge.
		builder.setPosition(33, logoImage.getHeight() / 2, Align.left | Align.center);
		titleLabel = builder.build();

		logoGroup.addActor(coinCounter);
		// The group takes the frame image's size so the table cell gives it that space when it
		// lays out.
		logoGroup.setSize(logoImage.getWidth(), logoImage.getHeight());
		coinCounter.setPosition(logoImage.getWidth() - 33, logoImage.getHeight() / 2, Align.right | Align.center);

		CardBuilder cardBuilder = App.getAssets().cardBuilder();
		cardBuilder.setNinePatch("score_panel_fr", 30, 30, 80, 30);
		cardBuilder.setIcon("play_rank_ic");
		cardBuilder.setTitle(App.getBundle().get("rank"));
		// The rank value is set only once here, from profile.level with a "#" prefix; later
		// changes come only through setRankText.
		cardBuilder.setValue("#" + App.getSession().profile.level);
		cardBuilder.setSize(608, 168);
		rankPanel = cardBuilder.build();

		cardBuilder = App.getAssets().cardBuilder();
		cardBuilder.setNinePatch("score_panel_fr", 30, 30, 80, 30);
		cardBuilder.setIcon("play_score_ic");
		cardBuilder.setTitle(App.getBundle().get("score"));
		cardBuilder.setValue(String.valueOf(ScoreTracker.getInstance().gameSession.count));
		cardBuilder.setSize(608, 168);
		scorePanel = cardBuilder.build();

		OtherGamesPanel otherGamesPanel = new OtherGamesPanel();

		NinePatch background = App.getAssets().getNinePatch("green_border_btn", 30, 100, 30, 30);
		restartButton = new Button("", background) {
			@Override
			public void onClick() {
				maybeShowAd();
				hidePanel();
				GameScreen.getInstance().onPlayPressed();
			}
		};

		// The share button later copies this 270x116 size, so the two cells of the bottom row are
		// the same size.
		restartButton.setSize(270, 116);
		TextureRegionDrawable buttonIcon = new TextureRegionDrawable(App.getAssets().getRegion("restart_ic"));
		restartButton.setIcon(buttonIcon);
		restartButton.getIcon().setX(33);

		LabelBuilder labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel(App.getBundle().get("restart"));
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setGravity(Align.center);
		labelBuilder.setOrigin(Align.center);
		labelBuilder.setParentGroup(restartButton);
		restartLabel= labelBuilder.build();
		// The label fills the button but is moved 30 px right, which keeps its centred text clear
		// of the icon at x=33.
		restartLabel.setSize(restartButton.getWidth(), restartButton.getHeight());
		restartLabel.setX(30);

		NinePatch drawable = new NinePatch(App.getAssets().getNinePatch("purple_btn", 62, 51, 44, 44));
		shareButton = new Button(App.getBundle().get("share"), drawable) {
			@Override
			public void onClick() {
				App.getServices().shareScreenshot();
			}
		};

		shareButton.setSize(restartButton.getWidth(), restartButton.getHeight());
		buttonIcon = new TextureRegionDrawable(App.getAssets().getRegion("share_ic"));
		shareButton.setIcon(buttonIcon);
		shareButton.shiftTitle(30);
		shareButton.getIcon().setX(33);

		float scale = 0.56f * shareButton.getWidth() / shareButton.getTitleBounds().width;
		scale = Math.min(scale, 1);
		shareButton.setTitleScale(scale);

		// Each full-width row uses colspan 2 so it spans the two columns formed by the share and
		// restart buttons in the last row.
		Cell cell = panel.add(closeBtn);
		cell.colspan(2);
		cell.right();
		cell.row();

		cell = panel.add(logoGroup);
		cell.colspan(2);
		cell.row();

		cell = panel.add(rankPanel);
		cell.colspan(2);
		cell.row();

		cell = panel.add(scorePanel);
		cell.colspan(2);
		cell.row();

		cell = panel.add(otherGamesPanel);
		cell.colspan(2);
		cell.row();

		// These two are added without a row break, so they share the final row side by side.
		panel.add(shareButton);
		panel.add(restartButton);
		return panel;
	}

	public void refreshCoins() {
		coinCounter.setMoney(App.getSession().profile.coins);
	}

	/**
	 * Replaces the rank value as given, without adding the "#" prefix that buildContent uses.
	 */
	public void setRankText(String text) {
		((Label) rankPanel.findActor("lbValue")).setText(text);
	}

}
