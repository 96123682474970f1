/*
 * Singleton dialog that offers a fixed coin reward for watching a rewarded video. The constructor
 * builds a table of close button, coin counter, banner and reward button over a 90% opaque black
 * backdrop. A successful video sends a reward action to the server and plays the reward effect
 * from screen center; when the effect ends, the same reward list goes to the command router.
 * refreshCoins copies the session's coin total into the counter, and onLanguageChanged
 * retranslates the button caption.
 */
package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.game.App;
import app.command.CommandRouter;
import app.net.ApiRequest;
import game.effect.handler.RewardDispatcher;
import app.tile.MoneyWidget;
import app.config.RemoteConfig;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.ShapeUtils;

import java.util.Arrays;
import java.util.List;

public class FreeCoinPanel extends BasePanel {
    /**
     * Created when the class is first initialized, so the assets, config and main screen the
     * constructor reads must already be available by then.
     */
    public static FreeCoinPanel instance
            = new FreeCoinPanel();
    public Label freeCoinLabel;

    public MoneyWidget coinCounter;


    public FreeCoinPanel()
    {
        // Replaces the inherited backdrop image with a solid black texture at 0.9 alpha.
        Color bg = Color.BLACK.cpy();
        bg.a = 0.9f;
        background.setDrawable(new TextureRegionDrawable(ShapeUtils.createSolidTexture(bg)));
        Table table = new Table();
        table.setFillParent(true);
        Cell cell;
        cell = table.defaults();
        cell.center();


        cell.space(10);

        coinCounter = new MoneyWidget();
        // Strips whatever listeners the widget installs, so here it reacts to no input.
        coinCounter.clearListeners();

        Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };
        // Read once at construction, so the caption and the granted amount keep this value for the
        // life of the instance.
        final int coinAmount = RemoteConfig.getInitRewardMoney();

        Group banner = new Group();

        ImageBuilder bannerBuilder = App.getAssets().imageBuilder();
        bannerBuilder.setDrawable("free_coin_banner");
        bannerBuilder.setParentGroup(banner);

        Image bannerImage = bannerBuilder.build();
        banner.setSize(bannerImage.getWidth(), bannerImage.getHeight());

        Button btnFreeCoinRewarded = new Button("+" + coinAmount, App.getAssets().getRegion("btn_bg_blue")) {
            @Override
            public void onClick() {
                // The callback gets the video's success flag; on false only the log event is sent
                // and nothing is granted.
                App.getServices().showRewardedVideo(s-> {

                    App.getServices().logEvent("ShowVideoReward: "+ s);
                    if(s) {
                        ApiRequest.sendAction("reward", "coin");

                        Vector2 center = new Vector2(App.getMainScreen().getViewport().getWorldWidth() / 2.0f, App.getMainScreen().getViewport().getWorldHeight() / 2.0f);
                        // One list drives both the effect and, once it finishes, the command
                        // router, so what is shown matches what is handled.
                        List<Integer> rewards = Arrays.asList
                                (1, 1, coinAmount, 3);

                        RewardDispatcher.getInstance()
                                .show(rewards, 1f, center,
                                        ()-> CommandRouter.getInstance().handle(rewards));

                    }

                });
            }
        };
        btnFreeCoinRewarded.setWidth(bannerImage.getWidth());
        btnFreeCoinRewarded.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("icon_coin")));
        // Moves the title right by 30% of the button width, leaving the left side for the ad icon
        // and caption.
        btnFreeCoinRewarded.shiftTitle(btnFreeCoinRewarded.getWidth()*0.3f);
        btnFreeCoinRewarded.setTitleScale(1.2f);

        ImageBuilder adsIconBuilder = App.getAssets().imageBuilder();
        adsIconBuilder.setDrawable("icon_ads");
        adsIconBuilder.setPosition(45, 10);
        adsIconBuilder.setParentGroup(btnFreeCoinRewarded);
        Image adsIcon = adsIconBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(App.getBundle().get("free_coin"));
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setFontScale(0.9f);
        // The caption starts 9 units right of the ad icon's right edge, is centered vertically on
        // the button, and wraps within 37% of the button width.
        labelBuilder.setPosition(9+adsIcon.getX(Align.right), btnFreeCoinRewarded.getHeight()/2f, Align.left | Align.center);
        labelBuilder.setParentGroup(btnFreeCoinRewarded);
        freeCoinLabel = labelBuilder.build();
        freeCoinLabel.setWrap(true);
        freeCoinLabel.setWidth(btnFreeCoinRewarded.getWidth()*0.37f);


        // Rows from top: close button and coin counter pushed right, then the banner and the
        // reward button centered by the table defaults.
        cell = table.add(closeButton);
        cell.right();
        cell.row();
        cell = table.add(coinCounter);
        cell.right();
        cell.row();

        table.add(banner)
                .row();

        table.add(btnFreeCoinRewarded)
                .row();

        addActor(table);
    }

    public static FreeCoinPanel getInstance()
    {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        // Only the caption is retranslated; the button title is just the amount.
        setLabelText(freeCoinLabel, App.getBundle().get("free_coin"));
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
    }

    @Override
    public void show() {
        super.show();
    }

    public void refreshCoins()
    {
        coinCounter.setMoney(App.getSession().profile.coins);
    }


}
