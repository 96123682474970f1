/*
 * Sends a GET to the remote track-log URL with game, country and action query parameters, plus one
 * numbered parameter per extra argument, and passes no response listener.
 */
package app.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import app.game.App;
import app.config.RemoteConfig;

public class ApiRequest {
	
	public static void sendAction(String type, String ...args) {
		String url = RemoteConfig.getTrackLogUrl();
		StringBuilder param = new StringBuilder("?game="+ "dnb"
				+ "&country="+ App.getServices().getLanguage() + "&action=" + type);
		for (int i = 0; i < args.length; i++) {
			// E.g. args ("a", "b") append &arg1=a&arg2=b.
			param.append("&arg"+ (i + 1) + "=" + args[i]);
		}
		Net.HttpRequest request = new Net.HttpRequest();
		request.setHeader("Content-Type", "application/json");
		request.setHeader("Accept","application/json");
		request.setMethod("GET");
		request.setUrl(url + param);
		request.setTimeOut(4000);
		Gdx.net.sendHttpRequest(request, null);
	}
}
