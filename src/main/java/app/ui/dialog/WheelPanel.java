/*
 * Singleton lucky-wheel dialog. The constructor sets the shared Wheel's static textures, font and
 * items from WheelSlot, installs its listener and builds it. It then lays the wheel out with a
 * title bar, coin counter, ticket count, spin button and daily bonus button. A spin is paid with a
 * ticket, else coins at the remote price, else a rewarded video. setSpinLocked disables the
 * controls from the first tap until the wheel reports a result or an error, and refreshSpinButton
 * keeps the button's icon and caption matched to the payment the next spin would use.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import app.game.App;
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

public class WheelPanel extends BasePanel {
    /**
     * Created at class initialization, which runs the whole constructor, Wheel setup included, the
     * first time the class is used.
     */
    public static WheelPanel instance
            = new WheelPanel();

    public MoneyWidget coinCounter = new MoneyWidget();

    public Label ticketCount;

    public Button spinButton;
    public Button closeButton;
    public Label titleLabel;
    public Button checkButton;

    public WheelPanel()
    {
        Table dialogContent = new Table();
        
        dialogContent.setFillParent(true);
        dialogContent.padBottom(80);
        Cell cell;
        cell = dialogContent.defaults();
        cell.center();
        cell.space(13);

        closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };


        Group titleBar = new Group();

        ImageBuilder titleBarBuilder = App.getAssets().imageBuilder();
        titleBarBuilder.setDrawable("play_item_fr");
        titleBarBuilder.setParentGroup(titleBar);
        Image titleBarImage = titleBarBuilder.build();

        LabelBuilder titleLabelBuilder = App.getAssets().labelBuilder();
        titleLabelBuilder.setLabel(App.getBundle().get("title_wheel"));

        titleLabelBuilder.setFontScale(1.6f);
        titleLabelBuilder.setParentGroup(titleBar);
        // The title starts 33 units in from the bar's left edge and the coin counter ends 33 units
        // in from its right; both are centered vertically.
        titleLabelBuilder.setPosition(33, titleBarImage.getHeight()/2, Align.left | Align.center);
        titleLabel = titleLabelBuilder.build();

        titleBar.addActor(coinCounter);

        titleBar.setSize(titleBarImage.getWidth(), titleBarImage.getHeight());

        coinCounter.setPosition(titleBar.getWidth()-33, titleBar.getHeight()/2,
                Align.right | Align.center);


        (spinButton = new Button("x100", App.getAssets().getNinePatch("purple_btn", 62, 51, 44, 44)) {
            @Override
            public void onClick()
            {
                // Controls lock before payment is checked. Every branch that starts no spin
                // unlocks them again, and a started spin stays locked until the wheel listener's
                // onResult or onError.
                setSpinLocked(true);
                System.out.println("start spin");
                if(App.getSession().profile.tickets > 0)
                {
                    // A ticket is spent before any coins. After the spin starts, the listeners on
                    // the wheel actor are removed, so it stops responding to them.
                    App.getSession().profile.tickets--;
                    Wheel.getInstance().spinWithDrag();
                    Wheel.getInstance().getWheel().clearListeners();
                    refreshSpinButton();
                    App.getServices().logEvent("spin_use_ticket");
                }
                else
                {
                    int price = RemoteConfig.getPriceWheel();
                    // Coins are charged only when the balance covers the whole price: with a price
                    // of 100, 150 coins leaves 50, while 90 coins falls through to the video
                    // offer.
                    if(App.getSession().profile.coins >= price) {

                        SettingsManager.getInstance().removeCoins(price);
                        Wheel.getInstance().spinWithDrag();
                        Wheel.getInstance().getWheel().clearListeners();
                        refreshSpinButton();
                        App.getServices().logEvent("spin_use_money");
                    }
                    else
                    {
                        // With no ticket and too few coins, a ready rewarded video pays for the
                        // spin; if the video fails or none is ready, the controls unlock and
                        // nothing is charged.
                        if(App.getServices().isRewardedVideoReady()) {

                            App.getServices().showRewardedVideo(success-> {
                                App.getServices().logEvent("ShowVideoReward: "+ success);

                                if(success) {
                                    ApiRequest.sendAction("reward", "start_spin");
                                    Wheel.getInstance().spinWithDrag();
                                    Wheel.getInstance().getWheel().clearListeners();
                                    refreshSpinButton();
                                    App.getServices().logEvent("spin_use_video");
                                } else {
                                    setSpinLocked(false);

                                }


                            });
                        } else {
                            setSpinLocked(false);
                        }
                    }

                }
            }
        }).setSize(372, 133);

        // Sized 372 by 133 where it was created; the title is enlarged and moved 30 units right to
        // clear the icon.
        spinButton.setTitleScale(1.2f);
        spinButton.shiftTitle(30);

        checkButton = new Button(App.getAssets().getRegion("btn_dl_check")) {
            @Override
            public void onClick() {
                DailyBonusDialog.getInstance().show();
            }
        };

        // All static settings and items are assigned before build() is called further down.
        Wheel.wheelTexture = App.getAssets().getRegion("spin");
        Wheel.hubTexture = App.getAssets().getRegion("center_shield");
        Wheel.soundName = "tap";
        Wheel.pointerTexture = App.getAssets().getRegion("spin_pointer");
        Wheel.dotTexture = App.getAssets().getRegion("dot");
        Wheel.pegTexture = App.getAssets().getRegion("lightDot");
        Wheel.font = App.getAssets().findFont("PaytoneOne");
        // Scales the font's glyph data to 0.2, which holds wherever this font object is drawn.
        Wheel.font.getData().setScale(0.2f);
        Wheel.spacing = 5;
        Wheel.instantStop = false;
        // flip toggles the region's flip state, so the wheel region's vertical flip is inverted,
        // while flipping by false, false leaves the pointer as it was.
        Wheel.wheelTexture.flip(false, true);
        Wheel.pointerTexture.flip(false, false);
        for(WheelSlot slot:WheelSlot.slots.values())
        {

            // One item per slot, in the map's iteration order; a slot with a positive quantity
            // gets an "x N" caption, any other an empty one.
            Wheel.items.add(Wheel.WheelItem.create(App.getAssets().getRegion(slot.region),
                    slot.id,
                    slot.type,
                    slot.quantity,
                    (slot.quantity>0)?"x "+slot.quantity:"",
                    slot.percent));
        }

        // onResult and onError both unlock the controls; onResult then opens the reward popup with
        // the landed item.
        Wheel.getInstance().setListener(new Wheel.WheelListener() {
            @Override
            public void onError(String s) {
                setSpinLocked(false);
                com.badlogic.gdx.Gdx.app.log("Wheel error", s);
            }

            @Override
            public void onResult(Wheel.WheelItem reward) {
            	setSpinLocked(false);
                System.out.println(String.format("Reward Item: %s, quantity: %s",
                        reward.getType(), reward.getValue()));

                RewardPopup.getInstance().showReward(reward, false);

            }

            @Override
            public boolean start() {
            	setSpinLocked(true);
                System.out.println("start spin");
                if(App.getSession().profile.tickets > 0) {
                    App.getSession().profile.tickets--;
                    refreshSpinButton();
                    return true;
                } else {

                    int price = RemoteConfig.getPriceWheel();
                    if(App.getSession().profile.coins >= price) {
                        SettingsManager.getInstance().removeCoins(price);
                        refreshSpinButton();
                        return true;
                    }
                    FreeCoinPanel.getInstance().show();
                    setSpinLocked(false);
                    return false;
                }
            }
        });

        Wheel.getInstance().build();
        Group wheelGroup = new Group();
        ImageBuilder builder = App.getAssets().imageBuilder();
        builder.setNinePatch("top_fr", 30, 30, 30, 30);
        builder.setSize(608, 710);
        builder.setParentGroup(wheelGroup);

        Image bg = builder.build();
        wheelGroup.setSize(bg.getWidth(), bg.getHeight());
        wheelGroup.addActor(Wheel.getInstance());

        // Centers the wheel in the 608 by 710 frame, raised 20 units.
        Wheel.getInstance().setPosition(wheelGroup.getWidth()/2f, (wheelGroup.getHeight()/2f)+20, Align.center);

        Group ticketBar = new Group();
        builder = App.getAssets().imageBuilder();
        builder.setDrawable("wheel_ticket_fr");
        builder.setParentGroup(ticketBar);

        Image ticketBg = builder.build();
        ticketBar.setSize(ticketBg.getWidth(), ticketBg.getHeight());

        // The ticket bar's top-right corner sits 20 units in from the frame's top-right corner.
        ticketBar.setPosition(wheelGroup.getWidth()-20, wheelGroup.getHeight()-20,
                Align.topRight);

        builder = App.getAssets().imageBuilder();
        builder.setDrawable("icon_ticket");
        builder.setOrigin(Align.center);
        builder.setScale(0.5f, 0.5f);
        builder.setPosition(0, -10);
        builder.setParentGroup(ticketBar);
        builder.build();

        LabelBuilder ticketLabelBuilder = App.getAssets().labelBuilder();
        // Named after the ticket count at construction; refreshSpinButton sets the text it shows.
        ticketLabelBuilder.setName(App.getSession().profile.tickets+"");

        ticketLabelBuilder.setPosition(90, ticketBar.getHeight()/2f,
                Align.center);
        ticketLabelBuilder.setParentGroup(ticketBar);

        ticketCount = ticketLabelBuilder.build();
        wheelGroup.addActor(ticketBar);

        // Two-column table: close button, title bar and wheel frame each span both columns; the
        // spin and daily-check buttons share the last row, with the check button pulled 90 units
        // left toward the spin button.
        cell = dialogContent.add(closeButton);
        cell.colspan(2);

        cell.right();
        cell.row();

        cell = dialogContent.add(titleBar);
        cell.colspan(2);
        cell.row();

        cell = dialogContent.add(wheelGroup);
        cell.colspan(2);
        cell.row();

        dialogContent.add(spinButton);

        cell = dialogContent.add(checkButton);
        cell.padLeft(-90);

        addActor(dialogContent);

    }

    public static WheelPanel getInstance()
    {
        return instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        setLabelText(titleLabel, App.getBundle().get("title_wheel"));
    }

    @Override
    public void show() {
        super.show();
        // Refreshes the button so it reflects tickets and coins gained while the panel was closed.
        refreshSpinButton();
        // Opens the daily bonus dialog on every show while today's gift is not yet taken
        // (isClaimedToday returns the gift's active flag, which markClaimed sets when it is taken).
        if (!DailyGiftManager.getInstance().isClaimedToday()) {
            DailyBonusDialog.getInstance().show();
        }
    }

    // true makes the controls untouchable while a spin is in progress
    public final void setSpinLocked(boolean locked) {
    	Touchable state = locked ? Touchable.disabled : Touchable.enabled;
        closeButton.setTouchable(state);
        spinButton.setTouchable(state);
        checkButton.setTouchable(state);
        Wheel.getInstance().setTouchable(state);
    }

    /**
     * Follows the same order as payment: ticket, then coins, then video. The coin branch shows the
     * price.
     */
    public void refreshSpinButton()
    {
        ticketCount.setText(App.getSession().profile.tickets);
        TextureRegionDrawable spinIcon;
        String spinLabel;
        // With a price of 100: one ticket gives the ticket icon and "x1"; no tickets and 150 coins
        // give the coin icon and "x100"; no tickets and 50 coins give the ad icon and the
        // translated free caption.
        int price = RemoteConfig.getPriceWheel();
        if(App.getSession().profile.tickets > 0)
        {
            spinIcon = new TextureRegionDrawable(App.getAssets().getRegion("icon_ticket"));
            spinLabel = "x1";
        }
        else if(App.getSession().profile.coins >= price)
        {
            spinIcon = new TextureRegionDrawable(App.getAssets().getRegion("icon_coin"));
            spinLabel = "x" + price;
        }
        else
        {
            spinIcon = new TextureRegionDrawable(App.getAssets().getRegion("icon_ads"));

            spinLabel = App.getBundle().get("free");
        }

        // The title label gets the asset font and the text through setLabelText, then the button's
        // own title text is set to the same string.
        setLabelText(spinButton.getTitle(), spinLabel);
        spinButton.setTitleText(spinLabel);
        spinButton.setIcon(spinIcon);
    }

    public void refreshCoins()
    {
        coinCounter.setMoney(App.getSession().profile.coins);
        // The coin balance decides which payment the spin button shows, so the button is refreshed
        // as well.
        refreshSpinButton();

    }
}
