package app.ui.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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

/**
 * Singleton panel that grants coins for watching a rewarded video. The counter shows only what
 * refreshCoins last pushed into it.
 */
public class FreeCoinPanel extends BasePanel {
    public static FreeCoinPanel instance
            = new FreeCoinPanel();
    public Label freeCoinButton;

    public MoneyWidget coinCounter;


    public FreeCoinPanel()
    {
        Color bg = Color.BLACK.cpy();
        bg.a = 0.9f;
        Texture texture = ShapeUtils.createSolidTexture(bg);
        background.setDrawable(new TextureRegionDrawable(texture));
        Table table = new Table();
        table.setFillParent(true);
        Cell cell;
        cell = table.defaults();
        cell.center();


        cell.space(10);

        coinCounter = new MoneyWidget();
        coinCounter.clearListeners();

        Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };
        // Read once, when the panel is built. The "+N" title and the granted amount both keep this
        // value until the panel is constructed again.
        final int coinAmount = RemoteConfig.getInitRewardMoney();

        Group moneyButton = new Group();

        ImageBuilder OK = App.getAssets().imageBuilder();
        OK.setDrawable("free_coin_banner");
        OK.setParentGroup(moneyButton);

        Image okButtonImage = (Image) OK.build();
        moneyButton.setSize(okButtonImage.getWidth(), okButtonImage.getHeight());

        Button btnFreeCoinRewarded = new Button("+" + coinAmount, App.getAssets().getRegion("btn_bg_blue")) {
            @Override
            public void onClick() {
                // Nothing is sent, animated or granted unless the callback reports true.
                App.getServices().showRewardedVideo(s-> {

                    App.getServices().logEvent("ShowVideoReward: "+ s);
                    if(s) {
                        ApiRequest.sendAction("reward", "coin");

                        // The reward animation starts from the centre of the viewport.
                        Vector2 center = new Vector2(App.getMainScreen().getViewport().getWorldWidth() / 2.0f, App.getMainScreen().getViewport().getWorldHeight() / 2.0f);
                        // The same list feeds the animation and the grant, so what flies on screen
                        // always matches what is applied.
                        List<Integer> rewards = Arrays.asList
                                (1, 1, coinAmount, 3);

                        // Rewards are applied only in the completion callback, after the animation
                        // ends.
                        RewardDispatcher.getInstance()
                                .show(rewards, 1f, center,
                                        ()-> CommandRouter.getInstance().applyRewards(rewards));

                    }

                });
            }
        };
        btnFreeCoinRewarded.setWidth(okButtonImage.getWidth());
        btnFreeCoinRewarded.setSubtitleBox(new TextureRegionDrawable(App.getAssets().getRegion("icon_coin")));
        btnFreeCoinRewarded.shiftTitle(btnFreeCoinRewarded.getWidth()*0.3f);
        btnFreeCoinRewarded.setTitleScale(1.2f);

        ImageBuilder adsIconBuilder = App.getAssets().imageBuilder();
        adsIconBuilder.setDrawable("icon_ads");
        adsIconBuilder.setPosition(45, 10);
        adsIconBuilder.setParentGroup(btnFreeCoinRewarded);
        Image adsIcon = (Image) adsIconBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(App.getBundle().get("free_coin"));
        labelBuilder.setTextAlign(1);
        labelBuilder.setFontScale(0.9f);
        labelBuilder.setPosition(9+adsIcon.getX(16), btnFreeCoinRewarded.getHeight()/2f, 9);
        labelBuilder.setParentGroup(btnFreeCoinRewarded);
        freeCoinButton = labelBuilder.build();
        freeCoinButton.setWrap(true);
        freeCoinButton.setWidth(btnFreeCoinRewarded.getWidth()*0.37f);


        cell = table.add(closeButton);
        cell.right();
        cell.row();
        cell = table.add(coinCounter);
        cell.right();
        cell.row();

        table.add(moneyButton)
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
        // Reapplies the default font and the localized text after a language switch.
        styleButton(freeCoinButton, App.getBundle().get("free_coin"));
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Copies the current coin total from the save profile into the counter.
     */
    public void refreshCoins()
    {
        coinCounter.setMoney(App.getSession().profile.coins);
    }


}
