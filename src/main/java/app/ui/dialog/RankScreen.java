/*
 * A leaderboard panel. show() makes sure a sessionId exists and then either fetches the ranking or
 * opens NameEntryDialog when no player name is set. fetchRanking empties the entries, covers the
 * panel with a spinning overlay and sends a GET to the leaderboard URL with the id, the encoded
 * name and the score. It then reads "players" and "yourRank" from the JSON reply. The success,
 * parse-error and failure paths all post buildUi and finishLoad to the render thread. buildUi
 * replaces the whole view, and populateRanking fills the sorted rows and pushes the player's rank
 * to the header, main menu, record and result screens.
 */
package app.ui.dialog;

import app.game.App;
import app.config.RemoteConfig;
import app.ui.ShapeGroup;
import app.ui.builder.ImageBuilder;
import app.ui.builder.LabelBuilder;
import app.game.Button;
import e.d.f.data.SaveData;
import app.game.board.HeaderPanel;
import app.tile.RankRow;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.net.URLEncoder;

public class RankScreen extends BasePanel {
    /**
     * No constructor builds UI here, so rankTable, myRankRow, loadingIcon and backdrop stay null
     * until showLoading and buildUi have run.
     */
    public static RankScreen instance = new RankScreen();
    public Table rankTable;
    public ScrollPane rankScrollPane;
    public RankRow myRankRow;
    public ShapeGroup backdrop;
    public Image loadingIcon;
    public Group loadingGroup;
    public Label titleLabel;
    /**
     * populateRanking sorts this list in place.
     */
    public Array<RankEntry> rankEntries = new Array<>();

    public static RankScreen getInstance() {
        return instance;
    }

    public void fetchRanking() {
        // The list is emptied here and only a successful parse replaces it, so a failed or
        // unparsable reply rebuilds the table with no rows.
        rankEntries.clear();
        // rankTable is null before the first buildUi, which is why it is checked here.
        if(rankTable != null)
            rankTable.clearChildren();
        showLoading();
        Net.HttpRequest httpReq = new Net.HttpRequest("GET");
        // show() only calls fetchRanking when this name is not empty.
        String playerName = App.getSession().profile.playerName;
        try {
            // the name goes into a query string, so it has to be URL-encoded
            playerName = URLEncoder.encode(playerName, "UTF-8");
        } catch (Exception ignored) {
            // keep the name as it is
        }
        // The parameters mirror the fields read back for each player: sessionId as key, the name
        // as extra, the top score as score.
        String query = String.format("list?key=%s&extra=%s&score=%s", App.getSession().profile.sessionId, playerName, App.getSession().profile.score);
        System.out.println("QUERY: " + query);
        httpReq.setUrl(RemoteConfig.getLdbUrl() + query);
        // The timeout is in milliseconds, so the request gives up after 4 seconds and goes to
        // failed().
        httpReq.setTimeOut(4000);
        Gdx.net.sendHttpRequest(httpReq, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                try {
                    JsonValue json = new JsonReader().parse(httpResponse.getResultAsString());
                    JsonValue players = json.get("players");
                    Array<RankEntry> entries = new Array<>();
                    if (players != null) {
                        // The loop walks the elements of the players array in the order the reply
                        // lists them.
                        for (JsonValue child = players.child; child != null; child = child.next) {
                            // JsonValue's named getters throw when a field is missing, so an
                            // incomplete player lands in the catch below and none of this reply's
                            // entries are kept.
                            entries.add(new RankEntry(
                                child.getLong("key"),
                                child.getString("extra"),
                                child.getInt("score")
                            ));
                        }
                    }

                    if (json.has("yourRank")) {
                        // The stored level is the reply's value plus one: yourRank 4 stores 5,
                        // which later shows as "#5". Without the field, level keeps its previous
                        // value.
                        App.getSession().profile.level = json.getInt("yourRank") + 1;
                    }
                    
                    // The listener runs off the render thread, so the rebuild is posted to it. Each
                    // reply replaces the list there whole, so replies to earlier fetches never add
                    // to it.
                    Gdx.app.postRunnable(() -> {
                        rankEntries = entries;
                        // buildUi runs first; its clearChildren already detaches the loading
                        // overlay, and finishLoad then clears the spinner's action.
                        buildUi();
                        finishLoad();
                    });
                } catch (Exception e) {
                    // The error path still calls finishLoad and buildUi on the render thread, like
                    // the success path.
                    Gdx.app.postRunnable(() -> {
                        finishLoad();
                        buildUi();
                    });
                    // The error is logged after the rebuild has been posted.
                    Gdx.app.error("sendHttpRequest", "handleHttpResponse", e);
                }
            }

            @Override
            public void failed(Throwable throwable) {
                throwable.printStackTrace();
                // A failed request also ends loading and builds the view, with whatever entries
                // were collected, on the render thread.
                Gdx.app.postRunnable(() -> {
                    finishLoad();
                    buildUi();
                });
            }

            @Override
            public void cancelled() {
            }
        });
    }

    @Override
    public void onLanguageChanged() {
        setLabelText(titleLabel, App.getBundle().get("title_rank"));
        super.onLanguageChanged();
    }

    @Override
    public void show() {
        super.show();
        SaveData saveData = App.getSession().profile;
        // A sessionId of 0 counts as unset; the current time in milliseconds is assigned once and
        // reused on later shows.
        if(saveData.sessionId == 0) {
            saveData.sessionId = TimeUtils.millis();
        }
        if(!App.getSession().profile.playerName.equals("")) {
            fetchRanking();
        } else {
            NameEntryDialog.getInstance().show();
        }
    }

    public void showLoading() {
        // Any earlier overlay is removed first, so repeated fetches do not stack overlays.
        if (loadingGroup != null)
            loadingGroup.remove();

        addActor(loadingGroup = new Group());
        backdrop = new ShapeGroup();
        // The backdrop covers the panel's current size in 50% transparent black.
        backdrop.updateShape(true, 0, 0, getWidth(), getHeight());
        backdrop.setColor(0, 0, 0, 0.5f);
        loadingGroup.addActor(backdrop);
        loadingIcon = new Image(App.getAssets().getRegion("loading"));
        loadingIcon.setOrigin(Align.center);
        loadingIcon.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        loadingIcon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // keeps spinning the loading icon
                if(loadingIcon != null)
                loadingIcon.rotateBy(-5);
                // Returning false means the action never completes. The icon turns -5 degrees each
                // frame regardless of delta, which is 300 degrees a second at 60 frames per
                // second.
                return false;
            }
        });
        loadingGroup.addActor(loadingIcon);
    }


    /**
     * Builds a complete new view on every call, once per fetch, in place of the previous one.
     * myRankRow starts as a placeholder and gets real values in populateRanking, which needs both
     * it and rankTable to exist first.
     */
    public final void buildUi() {
        // This removes the previous view and any loading overlay before the new table is added.
        clearChildren();
        Table centerTable = new Table();
        centerTable.setFillParent(true);
        Cell cell = centerTable.defaults();
        cell.space(13);

        final Button closeBtn = new Button(App.getAssets().getRegion("close_btn")) {
            @Override
            public void onClick() {
                hidePanel();
            }
        };

        Group rankGroup = new Group();
        ImageBuilder imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setDrawable("play_item_fr");
        imgBuilder.setParentGroup(rankGroup);
        Actor bg =  imgBuilder.build();

        ImageBuilder imgBuilderIcon= App.getAssets().imageBuilder();
        imgBuilderIcon.setDrawable("play_rank_ic");
        imgBuilderIcon.setPosition(bg.getWidth() - 33, bg.getHeight()/2, Align.center | Align.right);
        imgBuilderIcon.setParentGroup(rankGroup);
        imgBuilderIcon.build();

        LabelBuilder lbBuilder = App.getAssets().labelBuilder();
        lbBuilder.setLabel(App.getBundle().get("title_rank"));
        lbBuilder.setFontScale(1.6f);
        lbBuilder.setParentGroup(rankGroup);
        lbBuilder.setPosition(33, bg.getHeight()/2, Align.left | Align.center);
        titleLabel =  lbBuilder.build();
        rankGroup.setSize(bg.getWidth(), bg.getHeight());

        myRankRow = new RankRow(1, " ", 0);  // Placeholder
        
        imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setNinePatch("bg_my_rank", 30, 30, 30, 30);
        imgBuilder.setSize(608, 112);
        Image bgMyRank = imgBuilder.build();
        // Inserting at index 0 draws the frame beneath the row's own actors.
        myRankRow.addActorAt(0, bgMyRank);
        // This centres the 112-high frame vertically on the row: for a row height h, y = h/2 - 56.
        bgMyRank.setY(myRankRow.getHeight()/2 - bgMyRank.getHeight()/2);
        myRankRow.setOrigin(Align.center);
        myRankRow.setSize(bgMyRank.getWidth(), bgMyRank.getHeight());

        rankTable = new Table();
        rankTable.defaults().space(0);
        rankTable.top();
        // populateRanking writes into both rankTable and myRankRow, so it must come after both are
        // created.
        populateRanking(rankEntries);

        Group nineGroup = new Group();
        imgBuilder = App.getAssets().imageBuilder();
        imgBuilder.setNinePatch("top_fr", 30, 30, 30, 30);
        imgBuilder.setSize(609, 756);
        imgBuilder.setParentGroup(nineGroup );

        bg = imgBuilder.build();
        nineGroup .setSize(bg.getWidth(), bg.getHeight());
        rankScrollPane = new ScrollPane(rankTable);
        // The scroll pane takes 98% of the 756-high frame, about 741, and is raised 5 units inside
        // it.
        rankScrollPane.setSize(nineGroup.getWidth(), nineGroup.getHeight() * 0.98f);
        rankScrollPane.setY(5);
        nineGroup.addActor(rankScrollPane);

        Cell closeCell = centerTable.add(closeBtn);
        closeCell.right();
        closeCell.row();

        centerTable.add(rankGroup).row();
        centerTable.add(nineGroup).row();
        centerTable.add(myRankRow).row();
        centerTable.padBottom(100);
        
        addActor(centerTable);
    }

    public void finishLoad() {
        Gdx.app.log(RankScreen.class.toString(), "finishLoad");
        // finishLoad requires showLoading to have run, since it uses loadingIcon and backdrop
        // without a null check. clear() on the icon stops its rotate action.
        loadingIcon.clear();
        loadingIcon.remove();
        backdrop.clear();
        backdrop.remove();
    }

    public final void populateRanking(Array<RankEntry> rankEntries) {
        rankTable.clearChildren();
        // The comparator sorts by descending score: 50, 80, 20 becomes 80, 50, 20.
        rankEntries.sort((o1, o2) -> o2.score - o1.score);
        for (int i = 0; i < rankEntries.size; i++) {
            RankEntry entry = rankEntries.get(i);
            // an entry without a valid key ends the list
            if(entry.key <= 0) break;

            // The displayed rank is the position in the sorted list plus one.
            RankRow row = new RankRow(i + 1, entry.name, entry.score);
            // Even indices get the dark stripe, so ranks 1, 3, 5 and so on are shaded.
            if(i%2 == 0) {
                ShapeGroup back = new ShapeGroup();
                back.updateShape(true, row.getX(), row.getY(), row.getWidth(), row.getHeight());
                back.setColor(Color.valueOf("#281C28"));
                row.addActorAt(0, back);
            }
            rankTable.add(row).row();
        }

        // The rank comes from profile.level, as set from the last reply's yourRank. The same "#" +
        // rank text (for example "#5") goes to four other places.
        int rank = App.getSession().profile.level;
        myRankRow.setRank(App.getSession().profile.level, App.getSession().profile.playerName, App.getSession().profile.score);
        HeaderPanel.getInstance().rankItem.bottomLabel.setText("#"+rank);
        App.getMainScreen().mainMenu.rankButton.bottomLabel.setText("#"+rank);
        // getInstance() builds the record screen here if it does not exist yet.
        RecordScreen.getInstance().setRankText("#"+rank);
        ResultScreen.getInstance().setRankText("#"+rank);
    }
}
