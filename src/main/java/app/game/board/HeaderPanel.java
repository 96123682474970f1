package app.game.board;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;

import e.c.a.y.a.b;
import e.c.a.y.a.e_2;
import e.c.a.y.a.f_2;
import e.c.a.y.a.j.o;
import e.c.a.y.a.k.h_2;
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

/**
 * Top bar with rank, score, next block, record and coin display. getInstance creates one shared
 * instance on first use.
 */
public class HeaderPanel extends e_2{
	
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
	public e.c.a.y.a.k.e_2 moneyHeader;
	public h_2 coinsLabel;

	public HeaderPanel() {
		ImageBuilder imageBuilder = App.getAssets().imageBuilder();
		imageBuilder.setRegion("top_fr", 30, 30, 30, 30);
		imageBuilder.setSize(608, 191);
		imageBuilder.setParentGroup(this);
		b background = imageBuilder.build();
		
		z0(background.R(), background.H());
		
		rankItem = DialogPanel.createWithHeader("play_rank_ic", App.getTexts().get("rank"), "#100+", 151, 102);
		rankItem.E0(300);
		rankItem.t(new e.c.a.y.a.l.d_2() {
			@Override
			public void l(f_2 event, float x, float y) {
				FeedbackHelper.playSound(EventNames.tap);
				RankScreen.getInstance().show();
				super.l(event, x, y);
			}
		});
		rankItem.icon.G0(47);
		// Label goes 15 right of its current x, vertically centred on the icon.
		rankItem.topLabel.v0(rankItem.topLabel.S() + 15, rankItem.icon.V(Align.center),
				Align.left | Align.center);
		rankItem.topLabel.X0(0.7f);
		rankItem.u0(24,  70);
		
		scoreItem = DialogPanel.createWithHeader("play_score_ic", App.getTexts().get("score"), "0", 185, 102);
		scoreItem.icon.G0(47);
		scoreItem.topLabel.v0(scoreItem.topLabel.S() + 10, scoreItem.icon.V(Align.center),
				Align.left | Align.center);
		// Shares rankItem's y so both panels line up.
		scoreItem.u0(196,  rankItem.U());
		
		nextBlockItem = new NextBlockPanel();
		// Placed after the size is set on 277, because R() here depends on it. It sits 12 in from
		// the right edge.
		nextBlockItem.v0(R() - 12, rankItem.U(), Align.right | Align.bottom);
		
		recordButton = new Button(App.getTexts().get("record"), App.getAssets().getRegion("record_btn")) {
			@Override
			public void onClick() {
				RecordScreen.getInstance().show();
			}
		};
		recordButton.shiftTitle(20);
		recordButton.setTitleScale(0.6f);
		recordButton.u0(16, 12);
		
		M0(background);
		M0(rankItem);
		M0(scoreItem);
		M0(nextBlockItem);
		M0(recordButton);

		ImageBuilder moneyBuilder = App.getAssets().imageBuilder();
		moneyBuilder.setDrawable("money_header");
		moneyBuilder.setPositionZ(R()  -14, 12, Align.right | Align.bottom);
		moneyBuilder.setParentGroup(this);
		moneyHeader = moneyBuilder.build();
		moneyHeader.t(new e.c.a.y.a.l.d_2() {
			@Override
			public void l(f_2 event, float x, float y) {
				FreeCoinPanel.getInstance().show();
				FeedbackHelper.playSound(EventNames.tap);
				super.l(event, x, y);
			}
		});
		
		LabelBuilder labelBuilder = App.getAssets().labelBuilder();
		// Raw coin count as a placeholder. refreshCoins at the end of the constructor replaces it
		// with the formatted value.
		labelBuilder.setLabel("" +App.getData().profile.coins);
		labelBuilder.setTextAlign(Align.center);
		labelBuilder.setPositionZ(moneyHeader.T(Align.center) - 10 , moneyHeader.V(Align.center), Align.center);
		labelBuilder.setTouchable(false);
		labelBuilder.setParentGroup(this);
		coinsLabel = labelBuilder.build();
		refreshCoins();
	}
	
	public void refreshValues() {
		setLabelText(rankItem.topLabel, App.getTexts().get("rank"));
		setLabelText(scoreItem.topLabel, App.getTexts().get("score"));
		setLabelText(nextBlockItem.titleLabel, App.getTexts().get("nextblock"));
		setLabelText(recordButton.getTitle(), App.getTexts().get("record"));
	}
	
	public void resetScore() {
		scoreItem.bottomLabel.a1("0");
	}
	

	public void refreshCoins() {
		coinsLabel.a1(ShapeUtils.formatNumber(App.getData().profile.coins));
	}
	
	public void animateScore() {
		// Parsing works only while the label holds digits with "." separators, e.g. "1.250" gives
		// 1250. Any other character makes parseInt throw.
		final int score = Integer.parseInt(scoreItem.bottomLabel.T0().replace(".", "").toString()); 
		// Can be negative, in which case the count runs downward.
		final int diff = App.getData().gameSession.score - score;
		
		r(new o(0.2f) {
			
			@Override
			public void n(float percent) {
				try {
					// Shows score + diff * percent, e.g. from 100 with diff 50, percent 0.5 shows
					// 125.
					scoreItem.bottomLabel.a1(ShapeUtils.formatNumber(score + (int) (diff * percent)));
					// Scale is 90% of the panel width over the label's i(), capped at 1.2.
					float scale = scoreItem.R() * 0.9f / scoreItem.bottomLabel.i();
					scale = Math.min(scale, 1.2f);
					scoreItem.bottomLabel.X0(scale);
				} catch (GdxRuntimeException e) {
					
				}
			}

		});
		// Called once when the animation starts, not when it finishes.
		App.getMainScreen().scoreTracker.onScoreChanged();
	}
	
	public void setLabelText(h_2 label, String text) {
		if (label == null) return;
		
		label.S0().a = App.getAssets().getFont();
		label.Z0(label.S0());
		label.a1(text);
		label.N0();
	}
	
	/**
	 * Holds the language code, not a profile name. q() compares against it on every update.
	 */
	public String cachedProfileName = SettingsManager.getInstance().getLanguage();

	@Override
	public void q(float delta) {
		super.q(delta);
		// Labels are refreshed only on the update where the language differs from the cached one.
		if (!SettingsManager.getInstance().getLanguage().equals(cachedProfileName)) {
			cachedProfileName = SettingsManager.getInstance().getLanguage();
			refreshValues();
		}
	}
}
