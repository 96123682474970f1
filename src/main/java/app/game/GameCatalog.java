/*
 * Fetches an icon image for each entry of a game list over HTTP, strictly one request at a time,
 * makes each reply into a texture region on the GL thread, and then reports either the finished
 * list or the first error to a listener. load starts the chain at index 0, and loadIcon calls
 * itself from inside a posted runnable, so the next request goes out only after the previous
 * texture exists. The singleton keeps no state of its own; all progress lives in the list and in
 * the index passed along.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;

/**
 * The cross-promotion games: downloads the icon of each game from its url and hands the list back.
 */
public class GameCatalog {

    public static GameCatalog instance = new GameCatalog();

    public static GameCatalog getInstance() {
        return instance;
    }

    public interface GameListListener {
        void onLoaded(ArrayList<GameInfo> games);

        void onError(Throwable t);
    }

    /**
     * One game entry; icon stays null until loadIcon has turned that entry's download into a
     * texture.
     */
    public static class GameInfo {
        public int id;
        public String url;
        public String displayName;
        public String androidUri;
        public String iosUri;
        public String fiUri;
        public TextureRegion icon;

        public static GameInfo create(int id, String url, String displayName, String androidUri, String iosUri, String fiUri) {
            GameInfo info = new GameInfo();
            info.id = id;
            info.url = url;
            info.displayName = displayName;
            info.androidUri = androidUri;
            info.iosUri = iosUri;
            info.fiUri = fiUri;
            return info;
        }

        public TextureRegion getIcon() {
            return icon;
        }

        /**
         * The store page opened on a tap; the game runs on Android.
         */
        public String getLink() {
            return androidUri;
        }
    }

    /**
     * Icons are fetched one after another. Textures are made on the GL thread, and the listener is
     * called there: onLoaded once every icon is in, onError at the first failure.
     */
    public void load(GameListListener listener, ArrayList<GameInfo> games) {
        loadIcon(listener, games, 0);
    }

    public void loadIcon(final GameListListener listener, final ArrayList<GameInfo> games, final int index) {
        // The end of the chain; for an empty list onLoaded runs at once, on the caller's thread
        // rather than the GL thread.
        if (index >= games.size()) {
            listener.onLoaded(games);
            return;
        }
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setUrl(games.get(index).url);
        // The timeout is in milliseconds and applies to each request on its own.
        request.setTimeOut(4000);
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // The body is read on the network callback's thread; only the byte array is handed
                // to the GL thread, where Pixmap and Texture need the GL context.
                final byte[] bytes = httpResponse.getResult();
                Gdx.app.postRunnable(() -> {
                    // A body that cannot be decoded ends the chain through onError, so later
                    // entries keep a null icon and onLoaded is never called.
                    try {
                        Pixmap pixmap = new Pixmap(bytes, 0, bytes.length);
                        games.get(index).icon = new TextureRegion(new Texture(pixmap));
                        pixmap.dispose();
                    } catch (Exception e) {
                        listener.onError(e);
                        return;
                    }
                    loadIcon(listener, games, index + 1);
                });
            }

            @Override
            public void failed(Throwable t) {
                // Failure and cancellation are posted as well, so the listener always runs on the
                // GL thread, whatever the outcome.
                Gdx.app.postRunnable(() -> listener.onError(t));
            }

            @Override
            public void cancelled() {
                Gdx.app.postRunnable(() -> listener.onError(new Exception("cancelled")));
            }
        });
    }
}
