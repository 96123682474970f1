/*
 * A record panel that is built once in its constructor and reached through a lazily created
 * singleton. It has four cards from CardBuilder for rank, top score, games played and collected
 * blocks. Later code reaches each card's text through the actor names "lbTitle" and "lbValue".
 * Labels are shrunk to fit with the rule min(width × factor / text width, cap), which runs at
 * build time and again on language change; show() refits the score. RankScreen pushes rank text in
 * through setRankText. The collected-blocks list is one row per tile value from index 9 on, with
 * counts from profile.counters.
 */
package app.ui.dialog;

import app.game.App;
import app.ui.ShapeGroup;
import app.ui.builder.CardBuilder;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import app.game.ShapeUtils;
import game.manager.InventoryManager;
import app.tile.NumberTile;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Player statistics panel: rank, top score from profile.score, games played from profile.streak,
 * and a scrollable count for each collected block.
 */
public class RecordScreen extends BasePanel {
    /**
     * Null until the first getInstance call.
     */
    public static RecordScreen instance;

    public VerticalGroup rowsStack;
    public Group rankCard;
    public Group scoreCard;
    public Group gamesCard;
    public Group blocksCard;
    public Label titleLabel;
    public Button shareButton;

    public RecordScreen() {
        addActor(buildUi());
    }

    public static RecordScreen getInstance() {
        // The first call builds the whole UI, so App assets, bundle and session must be ready by
        // then.
        return instance = instance == null ? new RecordScreen() : instance;
    }

    @Override
    public void onLanguageChanged() {
        super.onLanguageChanged();
        setLabelText(titleLabel, App.getBundle().get("title_record"));
        // These casts rely on each card containing actors named "lbTitle" and "lbValue".
        setLabelText((Label) rankCard.findActor("lbTitle"), App.getBundle().get("rank"));
        setLabelText((Label) scoreCard.findActor("lbTitle"), App.getBundle().get("top_score"));
        setLabelText((Label) gamesCard.findActor("lbTitle"), App.getBundle().get("games_played"));
        setLabelText((Label) blocksCard.findActor("lbTitle"), App.getBundle().get("collected_blocks"));
        setLabelText(shareButton.getTitle(), App.getBundle().get("share"));
        
        Label lbGamePlayed = (Label) gamesCard.findActor("lbValue");
        // Translated text can change width, so the games value and the blocks title are refit
        // here; the rank and score labels are not.
        GlyphLayout layout = new GlyphLayout(lbGamePlayed.getStyle().font, lbGamePlayed.getText());
        // Fit rule: min(card getWidth() × 0.87 / text width, cap). A card getWidth() of 200 and
        // text 300 wide give 0.58, while short text stops at the cap of 1.2. Empty text has a
        // width of 0, which makes the ratio infinite and so yields the cap.
        float scale = Math.min( gamesCard.getWidth() * 0.87f / layout.width, 1.2f);
        lbGamePlayed.setFontScale(scale);

        Label lbTitle = (Label) blocksCard.findActor("lbTitle");
        GlyphLayout layout2 = new GlyphLayout(lbTitle.getStyle().font, lbTitle.getText());
        // The blocks title uses the same fit with a lower cap of 0.8; text wider than 87% of the
        // card still shrinks below that.
        scale = Math.min( blocksCard.getWidth() * 0.87f / layout2.width, 0.8f);
        lbTitle.setFontScale(scale);

        // Same fit for the share caption: 70% of the button's getWidth(), capped at 1.3.
        scale = Math.min(1.3f, shareButton.getWidth() * 0.7f /shareButton.getTitle().getGlyphLayout().width);
        // The result is applied to the whole button through setScale, not only to its title.
        shareButton.setScale(scale);
        System.out.println("scale share "+scale);
    }

    @Override
    public void show() {
        super.show();
        Label lbScore = (Label) scoreCard.findActor("lbValue");
        // The score is rewritten from profile.score on each show and then fit to 90% of the card,
        // capped at 1.2. A 200-wide card with text 250 wide gives 0.72.
        lbScore.setText(ShapeUtils.formatNumber(App.getSession().profile.score));
        GlyphLayout layout = new GlyphLayout(lbScore.getStyle().font, lbScore.getText());
        float scale = Math.min( scoreCard.getWidth() * 0.9f / layout.width, 1.2f);
        lbScore.setFontScale(scale);
    }

    public Table buildUi() {
        Table rootTable = new Table();
        rootTable.setFillParent(true);
        Cell cell = rootTable.defaults();
        cell.center();
        cell.space(10);

        CardBuilder rankBuilder = App.getAssets().cardBuilder();
        rankBuilder.setFrame("score_panel_fr");
        rankBuilder.setIcon("play_rank_ic");
        rankBuilder.setTitle(App.getBundle().get("rank"));
        // The rank starts as "#100+" until setRankText replaces it.
        rankBuilder.setValue("#100+");
        rankCard = rankBuilder.build();

        CardBuilder scoreBuilder = App.getAssets().cardBuilder();
        scoreBuilder.setFrame("score_panel_fr");
        scoreBuilder.setIcon("play_score_ic");
        scoreBuilder.setTitle(App.getBundle().get("top_score"));
        scoreBuilder.setValue(ShapeUtils.formatNumber(App.getSession().profile.score));
        scoreCard = scoreBuilder.build();
        Label lb = (Label) scoreCard.findActor("lbTitle");
        // Only the score card's title is moved 10 units right.
        lb.setX(lb.getX() + 10);

        CardBuilder gamesBuilder = App.getAssets().cardBuilder();
        gamesBuilder.setFrame("gameplayed_panel_fr");
        gamesBuilder.setTitle(App.getBundle().get("games_played"));
        // The games-played value is read from profile.streak.
        gamesBuilder.setValue(ShapeUtils.formatNumber(App.getSession().profile.streak));
        gamesCard = gamesBuilder.build();

        CardBuilder blocksBuilder = App.getAssets().cardBuilder();
        blocksBuilder.setFrame("achie_collectblk_sroke_fr");
        blocksBuilder.setTitle(App.getBundle().get("collected_blocks"));
        blocksCard = blocksBuilder.build();

        Button close = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Table rowTable = new Table();
        rowTable.defaults().space(10);
        rowTable.add(rankCard).row();
        rowTable.add(scoreCard).row();
        rowTable.add(gamesCard);
        Label lbGamePlayed = (Label)gamesCard.findActor("lbValue");
        GlyphLayout layout2 = new GlyphLayout(lbGamePlayed.getStyle().font, lbGamePlayed.getText());
        // This is the same fit as in onLanguageChanged, so the first display already fits before
        // any language change.
        float scale2 = Math.min( gamesCard.getWidth() * 0.87f / layout2.width, 1.2f);
        lbGamePlayed.setFontScale(scale2);

        Label lbTitle= (Label) blocksCard.findActor("lbTitle");
        layout2 = new GlyphLayout(lbTitle.getStyle().font, lbTitle.getText());
        scale2 = Math.min( blocksCard.getWidth() * 0.87f / layout2.width, 0.8f);
        lbTitle.setFontScale(scale2);

        
        rowsStack = new VerticalGroup();
        ScrollPane scrollPane = new ScrollPane(rowsStack);
        // The list fills 89% of the blocks card's height at (5, 8), inside the card frame.
        scrollPane.setSize(blocksCard.getWidth(), blocksCard.getHeight() * 0.89f);
        // Horizontal scrolling is off, so the list only scrolls vertically.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setPosition(5, 8);
        // populateBlocks fills rowsStack, which must already exist; it is created just above.
        populateBlocks();

        blocksCard.addActor(scrollPane);

        // The background is a nine-patch of "purple_btn" with split sizes 62, 51, 44 and 44.
        shareButton = new Button(App.getBundle().get("share"), new NinePatch(App.getAssets().getNinePatch("purple_btn", 62, 51, 44, 44))) {
            @Override
            public void onClick() {
                App.getServices().shareScreenshot();
            }
        };
        shareButton.setWidth(372);
        shareButton.setIcon(new TextureRegionDrawable(App.getAssets().getRegion("share_ic")));
        // The caption moves 40 units right to make room for the icon placed at x = 50.
        shareButton.shiftTitle(40);
        shareButton.getIcon().setX(50);
        // The button is fixed at 372 wide, so the caption limit is 260.4: a caption 300 wide gives
        // 0.868, and a short one stops at 1.3.
        scale2 = Math.min(1.3f, shareButton.getWidth() * 0.7f /shareButton.getTitle().getGlyphLayout().width);
        shareButton.setScale(scale2);
        System.out.println("scale share "+scale2);

        Group titleGroup = new Group();
        ImageBuilder imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(titleGroup);
        Actor bg =  imgBuilder.build();

        ImageBuilder imgBuilderIcon= App.getAssets().imageBuilder();
        imgBuilderIcon.setDrawable("record_ic");
        imgBuilderIcon.setPosition(bg.getWidth() - 33, bg.getHeight()/2, Align.center | Align.right);
        imgBuilderIcon.setParentGroup(titleGroup);
        imgBuilderIcon.build();

        LabelBuilder lbBuilder = App.getAssets().labelBuilder();
        lbBuilder.setLabel(App.getBundle().get("title_record"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(titleGroup);
        lbBuilder.setPosition(33, bg.getHeight()/2, Align.left | Align.center);
        titleLabel =  lbBuilder.build();
        titleGroup.setSize(bg.getWidth(), bg.getHeight());

        Cell closeCell = rootTable.add(close);
        closeCell.right();
        // The root table has two columns: rowTable on the left and blocksCard on the right. The
        // close button, title and share button each span both columns.
        closeCell.colspan(2);
        closeCell.row();
        
        Cell titleCell = rootTable.add(titleGroup);
        titleCell.colspan(2);
        titleCell.row();
        rootTable.add(rowTable);
        rootTable.add(blocksCard).row();

        Cell shareCell = rootTable.add(shareButton);
        shareCell.colspan(2);
        // The 100 units of bottom padding below the share button push the whole layout upward.
        shareCell.padBottom(100);
        shareCell.center();

        return rootTable;
    }

    public void incrementGamesPlayed() {
        // The count is increased in the profile and written to the label as plain text; the label
        // keeps its last font scale.
        App.getSession().profile.streak++;
        Label lb = (Label) gamesCard.findActor("lbValue");
        lb.setText(App.getSession().profile.streak);
    }

    public void setRankText(String text) {
        // RankScreen calls this to set the rank card's value, for example "#5".
        Label lb = (Label) rankCard.findActor("lbValue");
        lb.setText(text);
    }

    public void populateBlocks() {
        rowsStack.clearChildren();
        // Values before index 9 of NumberTile.VALUES are skipped; each remaining value gets one
        // row.
        for (int i = 9; i < NumberTile.VALUES.length; i++) {
            Group row = new Group();
            row.setSize(287, 83);

            // striped background on every other row
            if(i%2!=0) {
                ShapeGroup back = new ShapeGroup();
                // The stripe is inset 6 units on each side, so it is 287 - 12 = 275 wide.
                back.updateShape(true, 6, 0, row.getWidth() - 12, row.getHeight());
                back.setColor(Color.valueOf("#291D28"));
                row.addActor(back);
            }
            Image imageTile = new Image(App.getAssets().getRegion(InventoryManager.getInstance().getTileRegionName(NumberTile.VALUES[i])));
            imageTile.setSize(75, 75);
            imageTile.setOrigin(Align.center);
            // A new group sits at y = 0, so its centre is 41.5, and the 75-high tile lands at y =
            // 41.5 - 37.5 = 4.
            imageTile.setPosition(6, row.getY(Align.center) - imageTile.getHeight() / 2);
            row.addActor(imageTile);

            // Counters are keyed by the tile value as a string; a value with no entry shows "0".
            Integer counter = App.getSession().profile.counters.get(NumberTile.VALUES[i] + "");
            LabelBuilder lbBuilder = App.getAssets().labelBuilder();
            lbBuilder.setLabel(counter != null ? counter + "" : "0");
            lbBuilder.setTextAlign(Align.right);
            lbBuilder.setFontScale(1.2f);
            // The count is right-aligned 18 units in from the row's right edge, at x = 269.
            lbBuilder.setPosition(row.getWidth() - 18, row.getY(Align.center), Align.center | Align.right);
            lbBuilder.setParentGroup(row);
            lbBuilder.build();
            rowsStack.addActor(row);
        }
    }
}
