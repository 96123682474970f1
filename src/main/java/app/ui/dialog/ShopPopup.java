/*
 * Runs the item shop as one shared popup. The constructor lays out, once, a close button, a title
 * and coin strip, a scrolling list frame and three item-count buttons. show refreshes the counts
 * and rebuilds the list rows from ItemTable. Each row's button either plays a rewarded video for a
 * free offer or spends coins for a paid one, and both paths end in refreshCounters so the shop's
 * and the play panel's badges show the new counts.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import game.manager.InventoryManager;
import game.manager.SettingsManager;
import e.d.f.data.RewardTable;
import app.net.ApiRequest;
import app.game.board.PlayItemsPanel;
import app.tile.ItemButton;
import app.tile.MoneyWidget;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class ShopPopup extends BasePanel {
    /**
     * The instance is created when the class is initialized, and the constructor calls assets and
     * the bundle, so App must be ready before the class is first used.
     */
    public static ShopPopup INSTANCE = new ShopPopup();
    public static ShopPopup getInstance() {
        return INSTANCE;
    }

    public Label titleLabel;
    public Table itemList;
    public MoneyWidget coinCounter;
    public ItemButton bombButton;
    public ItemButton axeButton;
    public ItemButton shuffleButton;


    public ShopPopup() {
        Table table = new Table();
        table.setFillParent(true);

        // Every cell added to the outer table is centred with 13 pixels between rows unless it
        // overrides this, as the close button does with right().
        Cell cell = table.defaults();
        cell.center();
        cell.space(13);

        coinCounter = new MoneyWidget();
        Group frame = new Group();

        ImageBuilder imageBuilder = App.getAssets().imageBuilder();
        imageBuilder.setNinePatch("top_fr", 30, 30, 30, 30);
        imageBuilder.setSize(608, 750);
        imageBuilder.setParentGroup(frame);
        Image imageFrame = imageBuilder.build();

        frame.setSize(imageFrame.getWidth(), imageFrame.getHeight());

        itemList = new Table();
        itemList.pad(10);
        itemList.defaults().space(10);

        ScrollPane scrollPane = new ScrollPane(itemList);
        scrollPane.setSize(600, 730);
        // Disables horizontal scrolling and keeps vertical, so the list only scrolls up and down.
        scrollPane.setScrollingDisabled(true, false);
        frame.addActor(scrollPane);

        // Centring the 600 by 730 pane in the 608 by 750 frame leaves 4 pixels at each side and 10
        // at the top and bottom.
        scrollPane.setPosition(frame.getWidth() / 2f, frame.getHeight() / 2f, Align.center);

        final Button closeButton = new Button(App.getAssets().getRegion("close_btn")) {
            @Override public void onClick() {
                hidePanel();
            }
        };

        Group coinTable = new Group();
        ImageBuilder coinBuilder = App.getAssets().imageBuilder();
        coinBuilder.setDrawable("play_item_fr");
        coinBuilder.setParentGroup(coinTable);
        Image coinFrame = coinBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel(App.getBundle().get("title_shop"));
        labelBuilder.setFontScale(1.6f);
        labelBuilder.setParentGroup(coinTable);
        labelBuilder.setPosition(33, coinFrame.getHeight() / 2f, Align.left | Align.center);
        titleLabel = labelBuilder.build();

        coinTable.addActor(coinCounter);
        coinTable.setSize(coinFrame.getWidth(), coinFrame.getHeight());
        // The title and the counter sit 33 pixels in from the left and right edges of the strip,
        // and both are centred vertically.
        coinCounter.setPosition(coinFrame.getWidth() - 33, coinFrame.getHeight() / 2f, Align.right | Align.center);

        table.add(closeButton).right().row();
        table.add(coinTable).row();

        table.add(frame).row();


        bombButton = new ItemButton(RewardTable.ITEM_MULTI, App.getAssets().getRegion("play_bomb_btn"));
        bombButton.setSelected(true);

        axeButton = new ItemButton(RewardTable.ITEM_SINGLE, App.getAssets().getRegion("play_axe_btn"));
        axeButton.setSelected(true);

        shuffleButton = new ItemButton(RewardTable.ITEM_SHUFFLE, App.getAssets().getRegion("play_shuffle_btn"));
        shuffleButton.setSelected(true);

        Table items = new Table();
        items.background(new TextureRegionDrawable(App.getAssets().getRegion("play_item_fr")));
        items.pad(20);
        cell = items.defaults();
        cell.space(80);
        items.add(bombButton);
        items.add(axeButton);
        items.add(shuffleButton);

        table.add(items).align(Align.center);
        table.padBottom(100);
        addActor(table);
    }

    @Override public void onLanguageChanged() {
        super.onLanguageChanged();

        setLabelText(titleLabel, App.getBundle().get("title_shop"));
    }


    /**
     * The badges are refreshed and the list is rebuilt on every show, so counts and rows reflect
     * any change made while the shop was closed.
     */
    @Override public void show() {
        super.show();
        bombButton.refreshBadge();
        axeButton.refreshBadge();
        shuffleButton.refreshBadge();

        buildItemList();
    }

    public final Group buildItemRow(final ItemTable.ItemConfig config) {
        Group group = new Group();
        // Each row is 552 by 80. The icon is centred at x 40, the amount label starts at x 80, and
        // the buy button sits at the right.
        group.setSize(552, 80);

        final ImageBuilder itemBuilder = App.getAssets().imageBuilder();
        itemBuilder.setDrawable(config.icon);
        itemBuilder.setScale(0.8f, 0.8f);
        itemBuilder.setOrigin(Align.center);
        itemBuilder.setPosition(40, group.getHeight() / 2f, Align.center);
        itemBuilder.setParentGroup(group);
        itemBuilder.build();

        LabelBuilder labelBuilder = App.getAssets().labelBuilder();
        labelBuilder.setLabel("x" + config.amount);
        labelBuilder.setTextAlign(Align.center);
        labelBuilder.setPosition(80, group.getHeight() / 2f, Align.left | Align.center);
        labelBuilder.setParentGroup(group);
        labelBuilder.build();

        // A cost of 0 selects the free path: a blue button, the localized free text, an ads icon,
        // and a rewarded video instead of a coin charge.
        final boolean isFree = config.cost == 0;

        NinePatch ninePatch = App.getAssets().getNinePatch(
            isFree ? "blue_btn" : "green_btn",
            30, 30, 30, 30);

        String label = isFree ? App.getBundle().get("free") : "" + config.cost;

        final Button buyButton = new Button(label, ninePatch) {
            @Override public void onClick() {
                if (isFree) {
                    // The item is granted only inside this callback and only when success is true,
                    // so a video that fails to load gives nothing.
                    App.getServices().showRewardedVideo(success -> {
                        App.getServices().logEvent("ShowVideoReward: " + success);

                        if (success) {
                            ApiRequest.sendAction("reward", "item");
                            InventoryManager.getInstance().addItem(config.type, config.amount);
                            refreshCounters();
                        }
                    });
                }
                else {
                    // The check is strictly less-than. With 100 coins, an offer costing 100 is
                    // bought. With 90 coins, FreeCoinPanel opens and the method returns before
                    // anything is granted or charged.
                    if (App.getSession().profile.coins < config.cost) {
                        FreeCoinPanel.getInstance().show();
                        return;
                    }

                    InventoryManager.getInstance().addItem(config.type, config.amount);
                    SettingsManager.getInstance().removeCoins(config.cost);
                    refreshCounters();

                    App.getMainScreen().refreshViews();
                }
            }
        };

        buyButton.getTitle().setX(10);
        buyButton.setSize(146, 80);
        // The 146-wide button is centred at 552 minus 73, which is 479, so its right edge is flush
        // with the row's right edge at 552. It is vertically centred at 40.
        buyButton.setPosition(group.getWidth() - buyButton.getWidth() / 2, group.getHeight() / 2, Align.center);
        buyButton.setIcon(new TextureRegionDrawable(App.getAssets().
                getRegion(isFree ? "icon_ads" : "icon_coin")));
        buyButton.setTitleScale(1);
        buyButton.getIcon().setSize(53, 60);
        // The 53 by 60 icon starts 12 pixels left of the button and at y 80 / 2 - 30 = 10, so it
        // spans 10 to 70 and sits vertically centred.
        buyButton.getIcon().setPosition(-12, buyButton.getHeight() / 2 - 30);

        group.addActor(buyButton);
        return group;
    }


    public final void buildItemList() {
        // Clearing first keeps repeated show calls from stacking duplicate rows.
        itemList.clearChildren();

        // Each offer adds a row and a separator line, in the map's iteration order, so the nine
        // ItemTable entries make 18 table rows.
        for (ItemTable.ItemConfig config : ItemTable.ITEMS.values()) {
            itemList.add(buildItemRow(config)).row();
            itemList.add(new Image(App.getAssets().getRegion("line_table"))).row();
        }
    }

    /**
     * Updates both the shop's own badges and the play panel's, so the counts match in both places
     * after a purchase or a video reward.
     */
    public void refreshCounters() {
        bombButton.refreshBadge();
        axeButton.refreshBadge();
        shuffleButton.refreshBadge();

        PlayItemsPanel.getInstance().bombButton.refreshBadge();
        PlayItemsPanel.getInstance().axeButton.refreshBadge();
        PlayItemsPanel.getInstance().shuffleButton.refreshBadge();

    }

    public void refreshCoins() {
        // Shows the coin balance held in the session profile in the strip's counter.
        coinCounter.setMoney(App.getSession().profile .coins);
    }
}
