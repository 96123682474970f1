/*
 * Builds a header Group singleton whose 608 by 191 nine-patch background fixes the panel size.
 * Rank, score, next-block, record, the coin image and the coin label are then laid out against
 * that size. Tapping rank or the coin image plays a tap sound and opens a dialog, and record opens
 * the record screen. refreshCoins and animateScore update labels from the session profile and game
 * session. act re-applies localized titles through refreshValues whenever the settings language
 * differs from lastLanguage.
 */
package app.game.board;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.App;
import app.game.Button;
import app.game.FeedbackHelper;
import app.game.ShapeUtils;
import app.ui.dialog.FreeCoinPanel;
import app.ui.dialog.RankScreen;
import app.ui.dialog.RecordScreen;
import app.tile.DialogPanel;
import app.tile.NextBlockPanel;
import app.config.EventNames;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import game.manager.SettingsManager;

public class HeaderPanel extends Group{
	
	public static HeaderPanel instance;
	
	public static HeaderPanel getInstance() {
		if (instance == null) {
			instance = new HeaderPanel();
		}
		return instance;
	}
	
	public DialogPanel rankItem;
	public DialogPanel scoreItem;
	public NextBlockPanel nextBlockItem;
	public Button recordButton;
	public com.badlogic.gdx.scenes.scene2d.ui.Image moneyHeader;
	public Label coinsLabel;

	public HeaderPanel() {
		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setNinePatch("top_fr", 30, 30, 30, 30);
		imageBuilder.setSize(608, 191);
		imageBuilder.setParentGroup(this);
		Actor background = imageBuilder.build();
		
		setSize(background.getWidth(), background.getHeight());
		
		rankItem = DialogPanel.createWithHeader("play_rank_ic", App.getBundle().get("rank"), "#100+", 151, 102);
		rankItem.setWidth(300);
		rankItem.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FeedbackHelper.playSound(EventNames.tap);
				RankScreen.getInstance().show();
				super.clicked(event, x, y);
			}
		});
		rankItem.icon.setY(47);
		// The label's left-centre point is put at the icon's vertical centre, 15 to the right of
		// where it was.
		rankItem.topLabel.setPosition(rankItem.topLabel.getX() + 15, rankItem.icon.getY(Align.center),
				Align.left | Align.center);
		rankItem.topLabel.setFontScale(0.7f);
		rankItem.setPosition(24,  70);
		
		scoreItem = DialogPanel.createWithHeader("play_score_ic", App.getBundle().get("score"), "0", 185, 102);
		scoreItem.icon.setY(47);
		scoreItem.topLabel.setPosition(scoreItem.topLabel.getX() + 10, scoreItem.icon.getY(Align.center),
				Align.left | Align.center);
		// Sharing rankItem's y keeps both panels on one row.
		scoreItem.setPosition(196,  rankItem.getY());
		
		nextBlockItem = new NextBlockPanel();
		// Placed after the size is set above, because getWidth() here depends on it. It sits 12 in from
		// the right edge.
		nextBlockItem.setPosition(getWidth() - 12, rankItem.getY(), Align.right | Align.bottom);
		
		recordButton = new Button(App.getBundle().get("record"), App.getAssets().getRegion("record_btn")) {
			@Override
			public void onClick() {
				RecordScreen.getInstance().show();
			}
		};
		recordButton.shiftTitle(20);
		recordButton.setTitleScale(0.6f);
		recordButton.setPosition(16, 12);
		
		addActor(background);
		addActor(rankItem);
		addActor(scoreItem);
		addActor(nextBlockItem);
		addActor(recordButton);

		ImageBuilder moneyBuilder = App.getAssets().imageBuilder();
		moneyBuilder.setDrawable("money_header");
		// Anchored by its bottom-right corner, 14 in from the right edge and 12 up, level with
		// recordButton's y.
		moneyBuilder.setPosition(getWidth()  -14, 12, Align.right | Align.bottom);
		moneyBuilder.setParentGroup(this);
		moneyHeader = moneyBuilder.build();
		moneyHeader.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				FreeCoinPanel.getInstance().show();
				FeedbackHelper.playSound(EventNames.tap);
				super.clicked(event, x, y);
			}
		});
		
		LabelBuilder labelBuilder = App.getAssets().labelBuilder();
		labelBuilder.setLabel("" +App.getSession().profile.coins);
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setPosition(moneyHeader.getX(Align.center) - 10 , moneyHeader.getY(Align.center), Align.center);
		labelBuilder.setTouchable(false);
		labelBuilder.setParentGroup(this);
		coinsLabel = labelBuilder.build();
		// Replaces the raw coin count set on the builder with the ShapeUtils.formatNumber text.
		refreshCoins();
	}
	
	public void refreshValues() {
		setLabelText(rankItem.topLabel, App.getBundle().get("rank"));
		setLabelText(scoreItem.topLabel, App.getBundle().get("score"));
		setLabelText(nextBlockItem.titleLabel, App.getBundle().get("nextblock"));
		setLabelText(nextBlockItem.adsButton.getTitle(), App.getBundle().get("free"));
		setLabelText(recordButton.getTitle(), App.getBundle().get("record"));
	}
	
	public void resetScore() {
		scoreItem.bottomLabel.setText("0");
	}
	

	public void refreshCoins() {
		coinsLabel.setText(ShapeUtils.formatNumber(App.getSession().profile.coins));
	}
	
	public void animateScore() {
		// The shown text is parsed after stripping '.' characters, so grouping dots do not break
		// parseInt; e.g. "1.250" reads as 1250.
		final int score = Integer.parseInt(scoreItem.bottomLabel.getText().replace(".", "").toString()); 
		// Over 0.2 seconds the label counts from score to score + diff; e.g. score 100, count 160,
		// percent 0.5 shows 130.
		final int diff = App.getSession().gameSession.count - score;
		
		addAction(new TemporalAction(0.2f) {
			
			@Override
			public void update(float percent) {
				try {
					scoreItem.bottomLabel.setText(ShapeUtils.formatNumber(score + (int) (diff * percent)));
					// Scale is 90% of the panel width over the label's getPrefWidth(), capped at 1.2.
					float scale = scoreItem.getWidth() * 0.9f / scoreItem.bottomLabel.getPrefWidth();
					scale = Math.min(scale, 1.2f);
					scoreItem.bottomLabel.setFontScale(scale);
				} catch (GdxRuntimeException e) {
					
				}
			}

		});
	}
	
	public void setLabelText(Label label, String text) {
		if (label == null) return;
		
		// The style's font is swapped for the current asset font and the style set again so the
		// label takes it up. layout() then recomputes its size for the new text.
		label.getStyle().font = App.getAssets().getFont();
		label.setStyle(label.getStyle());
		label.setText(text);
		label.layout();
	}
	
	/**
	 * Holds the language code. act() compares against it on every update.
	 */
	public String lastLanguage = SettingsManager.getInstance().getLanguage();

	@Override
	public void act(float delta) {
		super.act(delta);

		// lastLanguage is updated before refreshValues, so relabelling runs once per language
		// switch and not on every frame.
		if (!SettingsManager.getInstance().getLanguage().equals(lastLanguage)) {
			lastLanguage = SettingsManager.getInstance().getLanguage();
			refreshValues();
		}
	}
}
