package app.ui.dialog;

import e.c.a.y.a.e_2;
import e.c.a.y.a.i;
import e.c.a.y.a.k.b;
import e.c.a.y.a.k.h_2;
import e.c.a.y.a.k.p;
import e.c.a.y.a.l.m;
import com.game.App;
import e.d.items.WheelSlot;
import game.manager.DailyGiftManager;
import game.manager.SettingsManager;
import app.net.ApiRequest;
import app.tile.MoneyWidget;
import app.config.RemoteConfig;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.Wheel;

/**
 * Singleton wheel dialog. It configures the shared Wheel and pays for each spin with a ticket,
 * coins or a rewarded video.
 */
public class WheelPanel extends BasePanel {
    public static WheelPanel instance
            = new WheelPanel();

    public MoneyWidget coinCounter = new MoneyWidget();

    public h_2 ticketCount;

    public Button spinButton;
    public Button closeButton;
    public h_2 titleLabel;
    public Button checkButton;

    public WheelPanel()
    {
        p dialogContent = new p();
        
        dialogContent.j1(true);
        dialogContent.G1(80);
        b cell;
        cell = dialogContent.r1();
        cell.b();
        cell.s(13);

        closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };


        e_2 titleBar = new e_2();

        ImageBuilder bg1 = App.getAssets().newImageBuilder();
        bg1.setRegion("play_item_fr");
        bg1.setParent(titleBar);
        e.c.a.y.a.k.e_2 titleBarImage = (e.c.a.y.a.k.e_2)bg1.build();

        LabelBuilder titleLabelBuilder = App.getAssets().newLabelBuilder();
        titleLabelBuilder.setText(App.getBundle().get("title_wheel"));

        titleLabelBuilder.setFontScale(1.6f);
        titleLabelBuilder.setParent(titleBar);
        titleLabelBuilder.setPosition(33, titleBarImage.H()/2, 9);
        titleLabel = titleLabelBuilder.build();

        titleBar.M0(coinCounter);

        titleBar.z0(titleBarImage.R(), titleBarImage.H());

        coinCounter.v0(titleBar.R()-33, titleBar.H()/2,
                17);


        (spinButton = new Button("x100", App.getAssets().getNinePatch("purple_btn", 62, 51, 44, 44)) {
            @Override
            public void onClick()
            {
                // Controls lock at once. Paths that start a spin leave them locked until the wheel
                // listener unlocks them. Every path that ends without a spin must unlock here.
                setSpinLocked(WheelPanel.this, true);
                System.out.println("start spin");
                // Payment order is ticket first, then coins at the configured price, then a
                // rewarded video.
                if(App.getSaveData().profile.tickets > 0)
                {
                    // The ticket is consumed before the spin starts.
                    App.getSaveData().profile.tickets--;
                    Wheel.getInstance().spinWithDrag();
                    Wheel.getInstance().getWheel().x();
                    refreshSpinButton();
                    App.getPlatform().logEvent("spin_use_ticket");
                }
                else
                {
                    int price = RemoteConfig.getPriceWheel();
                    if(App.getSaveData().profile.coins >= price) {

                        SettingsManager.getInstance().removeCoins(price);
                        Wheel.getInstance().spinWithDrag();
                        Wheel.getInstance().getWheel().x();
                        refreshSpinButton();
                        App.getPlatform().logEvent("spin_use_money");
                    }
                    else
                    {
                        // If no video is ready, the controls unlock and no spin or prompt follows.
                        if(App.getPlatform().isRewardedVideoReady()) {

                            App.getPlatform().showRewardedVideo(s-> {
                                App.getPlatform().log("ShowVideoReward: "+ s);

                                if(s) {
                                    ApiRequest.sendAction("reward", "start_spin");
                                    Wheel.getInstance().spinWithDrag();
                                    Wheel.getInstance().getWheel().x();
                                    refreshSpinButton();
                                    App.getPlatform().logEvent("spin_use_video");
                                } else {
                                    // If the video is declined or fails, the controls unlock
                                    // without a spin.
                                    setSpinLocked(WheelPanel.this, false);

                                }


                            });
                        } else {
                            setSpinLocked(WheelPanel.this, false);
                        }
                    }

                }
            }
        }).z0(372, 133);

        spinButton.setTitleScale(1.2f);
        spinButton.shiftTitle(30);

        checkButton = new Button(App.getAssets().getRegion("btn_dl_check")) {
            @Override
            public void onClick() {
                DailyBonusDialog.getInstance().show();
            }
        };

        // The wheel's shared fields and item list are set before Wheel.getInstance().build()
        // further down.
        Wheel.wheelTexture = App.getAssets().getRegion("spin");
        Wheel.hubTexture = App.getAssets().getRegion("center_shield");
        Wheel.soundName = "tap";
        Wheel.pointerTexture = App.getAssets().getRegion("spin_pointer");
        Wheel.iconTexture = App.getAssets().getRegion("dot");
        Wheel.pegTexture = App.getAssets().getRegion("lightDot");
        Wheel.font = App.getAssets().getFont("PaytoneOne");
        Wheel.font.r().T(0.2f);
        Wheel.spacing = 5;
        Wheel.instantStop = false;
        Wheel.wheelTexture.a(false, true);
        Wheel.pointerTexture.a(false, false);
        // Adds one wheel item per configured slot.
        for(WheelSlot i:WheelSlot.slots.values())
        {

            // The caption appears only for positive quantities. Quantity 5 gives "x 5", and 0
            // gives an empty caption.
            Wheel.items.add(Wheel.WheelItem.create(App.getAssets().getRegion(i.region),
                    i.id,
                    i.type,
                    i.quantity,
                    (i.quantity>0)?"x "+i.quantity:"",
                    i.percent));
        }

        Wheel.getInstance().setListener(new Wheel.WheelListener() {
            @Override
            public void onError(String s) {
                // Unlocks the controls so an error does not leave the dialog frozen.
                setSpinLocked(WheelPanel.this, false);
                e.c.a.g_2.a.b("Wheel error", s);
            }

            @Override
            public void onResult(Wheel.WheelItem reward) {
            	// Unlocks the controls before handing the reward to the popup.
            	setSpinLocked(WheelPanel.this, false);
                System.out.println(String.format("Reward Item: %s, quantity: %s",
                        reward.getItem(), reward.getQuantity()));

                RewardPopup.getInstance().setReward(reward);

            }

            @Override
            public boolean start() {
            	setSpinLocked(WheelPanel.this, true);
                System.out.println("start spin");
                if(App.getSaveData().profile.tickets > 0) {
                    App.getSaveData().profile.tickets--;
                    refreshSpinButton();
                    return true;
                } else {

                    int price = RemoteConfig.getPriceWheel();
                    if(App.getSaveData().profile.coins >= price) {
                        SettingsManager.getInstance().removeCoins(price);
                        refreshSpinButton();
                        return true;
                    }
                    FreeCoinPanel.getInstance().show();
                    setSpinLocked(WheelPanel.this, false);
                    return false;
                }
            }
        });

        Wheel.getInstance().build();
        e_2 wheelGroup = new e_2();
        ImageBuilder builder = App.getAssets().newImageBuilder();
        builder.setNinePatch("top_fr", 30, 30, 30, 30);
        builder.setSize(608, 710);
        builder.setParent(wheelGroup);

        e.c.a.y.a.k.e_2 bg = (e.c.a.y.a.k.e_2) builder.build();
        wheelGroup.z0(bg.R(), bg.H());
        wheelGroup.M0(Wheel.getInstance());

        // Centres the wheel in its frame, raised by 20.
        Wheel.getInstance().v0(wheelGroup.R()/2f, (wheelGroup.H()/2f)+20, 1);

        e_2 ticketBar = new e_2();
        builder = App.getAssets().newImageBuilder();
        builder.setRegion("wheel_ticket_fr");
        builder.setParent(ticketBar);

        e.c.a.y.a.k.e_2 ticketBg = (e.c.a.y.a.k.e_2) builder.build();
        ticketBar.z0(ticketBg.R(), ticketBg.H());

        // The ticket bar is anchored 20 in from the frame's far corner.
        ticketBar.v0(wheelGroup.R()-20, wheelGroup.H()-20,
                18);

        builder = App.getAssets().newImageBuilder();
        builder.setRegion("icon_ticket");
        builder.setAlign(1);
        builder.setScale(0.5f, 0.5f);
        builder.setPosition(0, -10);
        builder.setParent(ticketBar);
        builder.build();

        LabelBuilder abuilder = App.getAssets().newLabelBuilder();
        // Holds the ticket count at construction. refreshSpinButton keeps it current afterwards.
        abuilder.setText(App.getSaveData().profile.tickets+"");

        abuilder.setPosition(90, ticketBar.H()/2f,
                1);
        abuilder.setParent(ticketBar);

        ticketCount = abuilder.build();
        wheelGroup.M0(ticketBar);

        cell = dialogContent.k1(closeButton);
        cell.d(2);

        cell.m();
        cell.n();

        cell = dialogContent.k1(titleBar);
        cell.d(2);
        cell.n();

        cell = dialogContent.k1(wheelGroup);
        cell.d(2);
        cell.n();

        dialogContent.k1(spinButton);

        cell = dialogContent.k1(checkButton);
        cell.l(-90);

        M0(dialogContent);

    }

    /**
     * Passing true disables close, spin, check and the wheel. Passing false re-enables them.
     */
    public static void setSpinLocked(WheelPanel wheelPanel, boolean spin) {
    	wheelPanel.setControlsEnabled(spin);
    }

    public static WheelPanel getInstance()
    {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        styleButton(titleLabel, App.getBundle().get("title_wheel"));
    }

    @Override
    public void show() {
        super.show();
        refreshSpinButton();
        // Opens the daily bonus dialog on every show while the gift manager reports nothing
        // claimable.
        if (!DailyGiftManager.getInstance().isClaimable()) {
            DailyBonusDialog.getInstance().show();
        }
    }

    // true makes the controls untouchable while a spin is in progress
    public final void setControlsEnabled(boolean enabled) {
    	i state = enabled ? i.disabled : i.enabled;
        closeButton.B0(state);
        spinButton.B0(state);
        checkButton.B0(state);
        Wheel.getInstance().B0(state);
    }

    /**
     * Follows the same order as payment: ticket, then coins, then video. Each branch has a fixed
     * label, and only the branch choice depends on the price.
     */
    public void refreshSpinButton()
    {
        ticketCount.b1(App.getSaveData().profile.tickets);
        m subtitleIcon;
        String spinLabel;
        int price = RemoteConfig.getPriceWheel();
        if(App.getSaveData().profile.tickets > 0)
        {
            subtitleIcon = new m(App.getAssets().getRegion("icon_ticket"));
            spinLabel = "x1";
        }
        else if(App.getSaveData().profile.coins >= price)
        {
            subtitleIcon = new m(App.getAssets().getRegion("icon_coin"));
            spinLabel = "x100";
        }
        else
        {
            subtitleIcon = new m(App.getAssets().getRegion("icon_ads"));

            spinLabel = "Free";
        }

        spinButton.setSubtitleText(spinLabel);
        spinButton.setSubtitleBox(subtitleIcon);
    }

    /**
     * The spin button is refreshed too, because a new coin total can change which branch applies.
     */
    public void refreshCoins()
    {
        coinCounter.setMoney(App.getSaveData().profile.coins);
        refreshSpinButton();

    }
}
