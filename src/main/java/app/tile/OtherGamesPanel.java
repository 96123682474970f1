package app.tile;

import app.core.App;
import app.config.RemoteConfig;
import app.game.GameCatalog;
import game.manager.SettingsManager;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class OtherGamesPanel extends e.c.a.y.a.e_2 {

    /**
     * Captured at construction and compared on every update, so a language switch triggers
     * refreshLanguage once.
     */
    public String lastLanguage = SettingsManager.getInstance().getLanguage();
    public e.c.a.y.a.k.h_2 titleLabel;

    public OtherGamesPanel(){
        e.c.a.y.a.k.d_2 gamesTable = new e.c.a.y.a.k.d_2();
        gamesTable.n1(36);
        gamesTable.k1(1);

        ArrayList<GameCatalog.GameInfo> gameList = new ArrayList<>();
        // Each JSON entry needs id, url, display_name and the three store URI keys. JsonValue.get
        // returns null for a missing key, so the following asInt or asString call throws
        // NullPointerException. Malformed JSON throws during parsing.
        for (JsonValue game : new JsonReader().parse(RemoteConfig.getCrossPanelData()))
            gameList.add(GameCatalog.GameInfo.create(game.get("id").asInt(), game.get("url").asString(), game.get("display_name").asString(),game.get("android_store_uri").asString(), game.get("ios_store_uri").asString(), game.get("fi_store_uri").asString()));

        // Tiles are added inside the callback, possibly after the constructor has returned. On
        // error the stack trace is printed and the table stays empty.
        GameCatalog.getInstance().load( new GameCatalog.GameListListener() {
            @Override
            public void onLoaded(ArrayList<GameCatalog.GameInfo> games) {
                for (GameCatalog.GameInfo info : games) {

                    e.c.a.y.a.e_2 game = new e.c.a.y.a.e_2();

                    //region frame
                    e.c.a.y.a.k.e_2 background = new e.c.a.y.a.k.e_2(App.assets().getRegion("other_games_frame"));
                    game.M0(background);

                    game.z0(background.R(),background.H());
                    game.s0(1);
                    //endregion

                    //region icon
                    e.c.a.y.a.k.e_2 icon = new e.c.a.y.a.k.e_2(info.getIcon());
                    // The icon takes 0.95 of the frame's R() and H(). A 200 by 200 frame gives 190
                    // by 190.
                    icon.z0(background.R()*0.95f,background.H()*0.95f);
                    icon.s0(1);
                    icon.v0(background.T(1),background.V(1),1);
                    game.M0(icon);
                    //endregion

                    background.H0(1000);
                    gamesTable.M0(game);

                    game.t(new e.c.a.y.a.l.d_2() {
                               @Override
                               public void l(e.c.a.y.a.f_2 event, float x, float y) {
                                   // The default handling runs first, then the game's link is
                                   // opened.
                                   super.l(event, x, y);
                                   e.c.a.g_2.f.b(info.getLink());
                               }
                           }
                    );

                }
            }
            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
            }
        },gameList);

        //region frame
        e.c.a.y.a.k.e_2 frame = App.assets().imageBuilder().setDrawable("frm_other_games")
                .setParentGroup(this)
                .build();
        //endregion

        //region title
        titleLabel = App.assets().labelBuilder().setLabel(App.texts().get("other_games"))
                .setPositionZ(35,frame.H()-37,9)
                .setParentGroup(this)
                .build();
        // The scale is capped at 1.4. With frame.R() 400 and i() 250 it is 308/250 = 1.232, while
        // an i() of 100 would give 3.08, capped to 1.4.
        float titleScale = Math.min(frame.R()*0.77f/titleLabel.i(),1.4f);
        titleLabel.X0(titleScale);
        //endregion

        z0(frame.R(),frame.H());
        M0(gamesTable);
        // This must follow the panel's z0 call, because it reads R() and H().
        gamesTable.v0(R()/2,H()/2-34,1);
    }

    public void refreshLanguage(){
        titleLabel.S0().a = App.assets().getFont();
        titleLabel.Z0(titleLabel.S0());
        titleLabel.a1(App.texts().get("other_games"));
    }

    @Override
    public void q(float delta) {
        if(!SettingsManager.getInstance().getLanguage().equals(lastLanguage)) {
            lastLanguage = SettingsManager.getInstance().getLanguage();
            refreshLanguage();
        }
        super.q(delta);
    }

}
