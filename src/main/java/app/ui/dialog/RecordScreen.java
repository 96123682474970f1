package app.ui.dialog;

import app.App;
import app.ui.ShapeGroup;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.ShapeUtils;
import game.manager.InventoryManager;
import app.tile.NumberTile;
import com.badlogic.gdx.utils.Align;
import e.c.a.u.Color;
import e.c.a.u.s.GlyphLayout;
import e.c.a.u.s.e_2;
import e.c.a.y.a.Actor;
import e.c.a.y.a.Group;
import e.c.a.y.a.k.Cell;
import e.c.a.y.a.k.Image;
import e.c.a.y.a.k.Label;
import e.c.a.y.a.k.ScrollPane;
import e.c.a.y.a.k.Table;
import e.c.a.y.a.k.w;
import e.c.a.y.a.l.m;

/**
 * Player statistics panel: rank, top score from profile.coins, games played from profile.streak,
 * and a scrollable count for each collected block.
 */
public class RecordScreen extends BasePanel {
    public static RecordScreen instance;

    public w rowsStack;
    public Group rankCard;
    public Group scoreCard;
    public Group gamesCard;
    public Group blocksCard;
    public Label titleLabel;
    public Button shareButton;

    public RecordScreen() {
        M0(buildUi());
    }

    public static RecordScreen getInstance() {
        // Created on first call, unlike the other panels. RankScreen.populateRanking calls this,
        // so the panel may first be built from there.
        return instance = instance == null ? new RecordScreen() : instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        styleButton(titleLabel, App.getStrings().get("title_record"));
        styleButton((Label) rankCard.W0("lbTitle"), App.getStrings().get("rank"));
        styleButton((Label) scoreCard.W0("lbTitle"), App.getStrings().get("top_score"));
        styleButton((Label) gamesCard.W0("lbTitle"), App.getStrings().get("games_played"));
        styleButton((Label) blocksCard.W0("lbTitle"), App.getStrings().get("collected_blocks"));
        styleButton(shareButton.getLabel(), App.getStrings().get("share"));
        
        Label lbGamePlayed = (Label) gamesCard.W0("lbValue");
        // Measured with the current text, so the fit follows the new language.
        GlyphLayout layout = new GlyphLayout(lbGamePlayed.S0().a, lbGamePlayed.T0());
        // Fit rule: min(card R() × 0.87 / text width, cap). A card R() of 200 and text 300 wide
        // give 0.58, while short text stops at the cap of 1.2. Empty text has a width of 0, which
        // makes the ratio infinite and so yields the cap.
        float scale = Math.min( gamesCard.R() * 0.87f / layout.width, 1.2f);
        lbGamePlayed.X0(scale);

        Label lbTitle = (Label) blocksCard.W0("lbTitle");
        GlyphLayout layout2 = new GlyphLayout(lbTitle.S0().a, lbTitle.T0());
        // The blocks title uses a lower cap of 0.8.
        scale = Math.min( blocksCard.R() * 0.87f / layout2.width, 0.8f);
        lbTitle.X0(scale);

        // Same fit for the share caption: 70% of the button's R(), capped at 1.3.
        scale = Math.min(1.3f, shareButton.R() * 0.7f /shareButton.getLabel().R0().width);
        shareButton.setScale(scale);
        System.out.println("scale share "+scale);
    }

    @Override
    public void show() {
        super.show();
        // Top score can change between games, so it is rewritten and refitted on every show, here
        // to 90% of the card.
        Label lbCoins = (Label) scoreCard.W0("lbValue");
        lbCoins.a1(ShapeUtils.formatNumber(App.getData().profile.coins));
        GlyphLayout layout = new GlyphLayout(lbCoins.S0().a, lbCoins.T0());
        float scale = Math.min( scoreCard.R() * 0.9f / layout.width, 1.2f);
        lbCoins.X0(scale);
    }

    public Table buildUi() {
        Table rootTable = new Table();
        rootTable.j1(true);
        Cell cell = rootTable.r1();
        cell.b();
        cell.s(10);

        CardBuilder rankBuilder = App.getUi().cardBuilder();
        rankBuilder.setFrame("score_panel_fr");
        rankBuilder.setIcon("play_rank_ic");
        rankBuilder.setTitle(App.getStrings().get("rank"));
        // Placeholder until RankScreen passes a rank to setRankText.
        rankBuilder.setValue("#100+");
        rankCard = rankBuilder.build();

        CardBuilder scoreBuilder = App.getUi().cardBuilder();
        scoreBuilder.setFrame("score_panel_fr");
        scoreBuilder.setIcon("play_score_ic");
        scoreBuilder.setTitle(App.getStrings().get("top_score"));
        scoreBuilder.setValue(ShapeUtils.formatNumber(App.getData().profile.coins));
        scoreCard = scoreBuilder.build();
        Label lb = (Label) scoreCard.W0("lbTitle");
        lb.F0(lb.S() + 10);

        CardBuilder gamesBuilder = App.getUi().cardBuilder();
        gamesBuilder.setFrame("gameplayed_panel_fr");
        gamesBuilder.setTitle(App.getStrings().get("games_played"));
        gamesBuilder.setValue(ShapeUtils.formatNumber(App.getData().profile.streak));
        gamesCard = gamesBuilder.build();

        CardBuilder blocksBuilder = App.getUi().cardBuilder();
        blocksBuilder.setFrame("achie_collectblk_sroke_fr");
        blocksBuilder.setTitle(App.getStrings().get("collected_blocks"));
        // This card has no value. Its body is the block list added below.
        blocksCard = blocksBuilder.build();

        Button close = new Button(App.getUi().getDrawable("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Table rowTable = new Table();
        rowTable.r1().s(10);
        rowTable.k1(rankCard).n();
        rowTable.k1(scoreCard).n();
        rowTable.k1(gamesCard);
        Label lbGamePlayed = (Label)gamesCard.W0("lbValue");
        GlyphLayout layout2 = new GlyphLayout(lbGamePlayed.S0().a, lbGamePlayed.T0());
        // Same fit as in onLanguageChanged. Both places must use the same factors, or the scale
        // jumps after a language switch.
        float scale2 = Math.min( gamesCard.R() * 0.87f / layout2.width, 1.2f);
        lbGamePlayed.X0(scale2);

        Label lbTitle= (Label) blocksCard.W0("lbTitle");
        layout2 = new GlyphLayout(lbTitle.S0().a, lbTitle.T0());
        scale2 = Math.min( blocksCard.R() * 0.87f / layout2.width, 0.8f);
        lbTitle.X0(scale2);

        
        rowsStack = new w();
        ScrollPane scrollPane = new ScrollPane(rowsStack);
        scrollPane.z0(blocksCard.R(), blocksCard.H() * 0.89f);
        scrollPane.C1(true, false);
        scrollPane.u0(5, 8);
        // rowsStack must exist before it is filled.
        populateBlocks();

        blocksCard.M0(scrollPane);

        shareButton = new Button(App.getStrings().get("share"), new e_2(App.getUi().getNinePatch("purple_btn", 62, 51, 44, 44))) {
            @Override
            public void onClick() {
                App.getServices().share();
            }
        };
        shareButton.E0(372);
        shareButton.setSubtitleBox(new m(App.getUi().getDrawable("share_ic")));
        shareButton.shiftTitle(40);
        shareButton.getIcon().F0(50);
        scale2 = Math.min(1.3f, shareButton.R() * 0.7f /shareButton.getLabel().R0().width);
        shareButton.setScale(scale2);
        System.out.println("scale share "+scale2);

        Group selectGroup = new Group();
        ImageBuilder imgBuilder = App.getUi().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(selectGroup);
        Actor bg =  imgBuilder.build();

        ImageBuilder imgBuilderIcon= App.getUi().imageBuilder();
        imgBuilderIcon.setDrawable("record_ic");
        imgBuilderIcon.setPositionZ(bg.R() - 33, bg.H()/2, Align.center | Align.right);
        imgBuilderIcon.setParentGroup(selectGroup);
        imgBuilderIcon.build();

        LabelBuilder lbBuilder = App.getUi().labelBuilder();
        lbBuilder.setLabel(App.getStrings().get("title_record"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(selectGroup);
        lbBuilder.setPositionZ(33, bg.H()/2, Align.left | Align.center);
        titleLabel =  lbBuilder.build();
        selectGroup.z0(bg.R(), bg.H());

        Cell closeCell = rootTable.k1(close);
        closeCell.m();
        closeCell.d(2);
        closeCell.n();
        
        Cell selectCell = rootTable.k1(selectGroup);
        selectCell.d(2);
        selectCell.n();
        rootTable.k1(rowTable);
        rootTable.k1(blocksCard).n();

        Cell shareCell = rootTable.k1(shareButton);
        shareCell.d(2);
        shareCell.k(100);
        shareCell.b();

        return rootTable;
    }

    public void incrementGamesPlayed() {
        // The games-played count is stored as profile.streak. The label is updated right after the
        // increment.
        App.getData().profile.streak++;
        Label lb = (Label) gamesCard.W0("lbValue");
        lb.b1(App.getData().profile.streak);
    }

    public void setRankText(String text) {
        Label lb = (Label) rankCard.W0("lbValue");
        lb.a1(text);
    }

    public void populateBlocks() {
        rowsStack.R0();
        // Starts at index 9, so the first nine entries of NumberTile.VALUES are never listed.
        for (int i = 9; i < NumberTile.VALUES.length; i++) {
            Group rm = new Group();
            rm.z0(287, 83);

            // striped background on every other row
            if(i%2!=0) {
                // Since i starts at 9, the first row listed is striped: i = 9 and 11 get a stripe,
                // i = 10 does not.
                ShapeGroup back = new ShapeGroup();
                // The stripe is inset 6 on each side: offset by 6 and narrowed by 12.
                back.updateShape(true, 6, 0, rm.R() - 12, rm.H());
                back.n0(Color.valueOf("#291D28"));
                rm.M0(back);
            }
            Image imageTile = new Image(App.getUi().getDrawable(InventoryManager.getInstance().getSlotKey(NumberTile.VALUES[i])));
            imageTile.z0(75, 75);
            imageTile.s0(Align.center);
            imageTile.u0(6, rm.V(Align.center) - imageTile.H() / 2);
            rm.M0(imageTile);

            // Counters are keyed by the value as text. A value never counted shows "0".
            Integer counter = App.getData().profile.counters.get(NumberTile.VALUES[i] + "");
            LabelBuilder lbBuilder = App.getUi().labelBuilder();
            lbBuilder.setLabel(counter != null ? counter + "" : "0");
            lbBuilder.setTextAlign(Align.right);
            lbBuilder.setFontScale(1.2f);
            lbBuilder.setPositionZ(rm.R() - 18, rm.V(Align.center), Align.center | Align.right);
            lbBuilder.setParentGroup(rm);
            lbBuilder.build();
            rowsStack.M0(rm);
        }
    }
}
