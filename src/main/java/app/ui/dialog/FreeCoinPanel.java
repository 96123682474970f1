package app.ui.dialog;

import e.c.a.u.b;
import e.c.a.u.m;
import e.c.a.w.n;
import e.c.a.y.a.e_2;
import e.c.a.y.a.k.h_2;
import e.c.a.y.a.k.p;
import com.game.App;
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
    public h_2 freeCoinButton;

    public MoneyWidget coinCounter;


    public FreeCoinPanel()
    {
        b bg = b.i;
        bg.d = 0.9f;
        m texture = ShapeUtils.createSolidTexture(bg);
        background.Q0(new e.c.a.y.a.l.m(texture));
        p table = new p();
        table.j1(true);
        e.c.a.y.a.k.b cell;
        cell = table.r1();
        cell.b();


        cell.s(10);

        coinCounter = new MoneyWidget();
        coinCounter.x();

        Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };
        // Read once, when the panel is built. The "+N" title and the granted amount both keep this
        // value until the panel is constructed again.
        final int coinAmount = RemoteConfig.getInitRewardMoney();

        e_2 moneyButton = new e_2();

        ImageBuilder OK = App.getAssets().newImageBuilder();
        OK.setRegion("free_coin_banner");
        OK.setParent(moneyButton);

        e.c.a.y.a.k.e_2 okButtonImage = (e.c.a.y.a.k.e_2) OK.build();
        moneyButton.z0(okButtonImage.R(), okButtonImage.H());

        Button btnFreeCoinRewarded = new Button("+" + coinAmount, App.getAssets().getDrawable("btn_bg_blue")) {
            @Override
            public void onClick() {
                // Nothing is sent, animated or granted unless the callback reports true.
                App.getPlatform().showRewardedVideo(s-> {

                    App.getPlatform().log("ShowVideoReward: "+ s);
                    if(s) {
                        ApiRequest.sendAction("reward", "coin");

                        // The reward animation starts from the centre of the viewport.
                        n center = new n(App.getGame().getViewport().i() / 2.0f, App.getGame().getViewport().h() / 2.0f);
                        // The same list feeds the animation and the grant, so what flies on screen
                        // always matches what is applied.
                        List<Integer> rewards = Arrays.asList
                                (1, 1, coinAmount, 2);

                        // Rewards are applied only in the completion callback, after the animation
                        // ends.
                        RewardDispatcher.getInstance()
                                .animateRewards(rewards, 1f, center,
                                        ()-> CommandRouter.getInstance().applyRewards(rewards));

                    }

                });
            }
        };
        btnFreeCoinRewarded.E0(okButtonImage.R());
        btnFreeCoinRewarded.setSubtitleBox(new e.c.a.y.a.l.m(App.getAssets().getRegion("icon_coin")));
        btnFreeCoinRewarded.shiftTitle(btnFreeCoinRewarded.R()*0.3f);
        btnFreeCoinRewarded.setTitleScale(1.2f);

        ImageBuilder adsIconBuilder = App.getAssets().newImageBuilder();
        adsIconBuilder.setRegion("icon_ads");
        adsIconBuilder.setPosition(45, 10);
        adsIconBuilder.setParent(btnFreeCoinRewarded);
        e.c.a.y.a.k.e_2 adsIcon = (e.c.a.y.a.k.e_2) adsIconBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().newLabelBuilder();
        labelBuilder.setText(App.getBundle().get("free_coin"));
        labelBuilder.setAlignment(1);
        labelBuilder.setFontScale(0.9f);
        labelBuilder.setPosition(9+adsIcon.T(16), btnFreeCoinRewarded.H()/2f, 9);
        labelBuilder.setParent(btnFreeCoinRewarded);
        freeCoinButton = labelBuilder.build();
        freeCoinButton.c1(true);
        freeCoinButton.E0(btnFreeCoinRewarded.R()*0.37f);


        cell = table.k1(closeButton);
        cell.m();
        cell.n();
        cell = table.k1(coinCounter);
        cell.m();
        cell.n();

        cell = table.k1(moneyButton)
                .n();

        cell = table.k1(btnFreeCoinRewarded)
                .n();

        M0(table);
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
        coinCounter.setMoney(App.getSaveData().profile.coins);
    }


}
