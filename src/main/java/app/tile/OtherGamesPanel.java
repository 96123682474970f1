/*
 * Builds a cross-promotion panel: a framed title and a horizontal row of game tiles. The game list
 * is parsed from the remote JSON and handed to GameCatalog.load. Its listener builds one clickable
 * tile per returned game and adds it to the row, and clicking a tile opens that game's link. The
 * title is scaled to fit the frame. act checks the language setting every frame and refreshes the
 * title's font and text when it changes.
 */
package app.tile;

import app.game.App;
import com.badlogic.gdx.utils.Align;
import app.config.RemoteConfig;
import app.game.GameCatalog;
import game.manager.SettingsManager;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

public class OtherGamesPanel extends Group {

    /**
     * Recorded at construction so act can detect a later language change.
     */
    public String lastLanguage = SettingsManager.getInstance().getLanguage();
    public Label titleLabel;

    public OtherGamesPanel(){
        HorizontalGroup gamesTable = new HorizontalGroup();
        gamesTable.space(36);
        gamesTable.align(Align.center);

        ArrayList<GameCatalog.GameInfo> gameList = new ArrayList<>();
        // The config must parse to a JSON array whose entries all have id, url, display_name,
        // android_store_uri, ios_store_uri and fi_store_uri. JsonValue.get returns null for a
        // missing key, so the as call on it throws NullPointerException.
        for (JsonValue game : new JsonReader().parse(RemoteConfig.getCrossPanelData()))
            gameList.add(GameCatalog.GameInfo.create(game.get("id").asInt(), game.get("url").asString(), game.get("display_name").asString(),game.get("android_store_uri").asString(), game.get("ios_store_uri").asString(), game.get("fi_store_uri").asString()));

        GameCatalog.getInstance().load( new GameCatalog.GameListListener() {
            @Override
            public void onLoaded(ArrayList<GameCatalog.GameInfo> games) {
                for (GameCatalog.GameInfo info : games) {

                    Group game = new Group();

                    //region frame
                    Image background = new Image(App.getAssets().getRegion("other_games_frame"));
                    game.addActor(background);

                    game.setSize(background.getWidth(),background.getHeight());
                    game.setOrigin(Align.center);
                    //endregion

                    //region icon
                    Image icon = new Image(info.getIcon());
                    // The icon takes 0.95 of the frame's width and height. A 200 by 200 frame gives
                    // 190 by 190.
                    icon.setSize(background.getWidth()*0.95f,background.getHeight()*0.95f);
                    icon.setOrigin(Align.center);
                    icon.setPosition(background.getX(Align.center),background.getY(Align.center),Align.center);
                    // The icon is added after the frame, but the setZIndex call that follows moves
                    // the frame to the end of the child list. An index past the last child is
                    // clamped, so the frame draws over the icon.
                    game.addActor(icon);
                    //endregion

                    background.setZIndex(1000);
                    gamesTable.addActor(game);

                    game.addListener(new ClickListener() {
                               @Override
                               public void clicked(InputEvent event, float x, float y) {
                                   super.clicked(event, x, y);
                                   // Opens the link of the info captured for this tile by the
                                   // enhanced for loop.
                                   Gdx.net.openURI(info.getLink());
                               }
                           }
                    );

                }
            }
            @Override
            public void onError(Throwable t) {
                // The trace is only printed; no tiles are added in this path.
                t.printStackTrace();
            }
        },gameList);

        //region frame
        Image frame = App.getAssets().imageBuilder().setDrawable("frm_other_games")
                .setParentGroup(this)
                .build();
        //endregion

        //region title
        titleLabel = App.getAssets().labelBuilder().setLabel(App.getBundle().get("other_games"))
                .setPosition(35,frame.getHeight()-37,Align.left | Align.center)
                .setParentGroup(this)
                .build();
        // The scale is capped at 1.4. With frame.getWidth() 400 and getPrefWidth() 250 it is
        // 308/250 = 1.232, while a getPrefWidth() of 100 would give 3.08, capped to 1.4.
        float titleScale = Math.min(frame.getWidth()*0.77f/titleLabel.getPrefWidth(),1.4f);
        titleLabel.setFontScale(titleScale);
        //endregion

        setSize(frame.getWidth(),frame.getHeight());
        // Added after the frame and title, so the game row draws over both.
        addActor(gamesTable);
        // This must follow the panel's setSize call, because it reads getWidth() and getHeight().
        gamesTable.setPosition(getWidth()/2,getHeight()/2-34,Align.center);
    }

    public void refreshLanguage(){
        // Puts the new font on the existing style, then passes the style back so the label
        // rebuilds its layout. The font scale set in the constructor is kept.
        titleLabel.getStyle().font = App.getAssets().getFont();
        titleLabel.setStyle(titleLabel.getStyle());
        titleLabel.setText(App.getBundle().get("other_games"));
    }

    @Override
    public void act(float delta) {
        if(!SettingsManager.getInstance().getLanguage().equals(lastLanguage)) {
            lastLanguage = SettingsManager.getInstance().getLanguage();
            refreshLanguage();
        }
        super.act(delta);
    }

}
