package app.net;

import e.c.a.g_2;
import e.c.a.n;
import app.game.App;
import app.config.RemoteConfig;

public class ApiRequest {
	
	/**
	 * Each extra argument becomes arg1, arg2 and so on, in order, e.g. sendAction("win", "3") adds
	 * "&action=win&arg1=3".
	 */
	public static void sendAction(String type, String ...args) {
		String url = RemoteConfig.getTrackLogUrl();
		StringBuilder param = new StringBuilder("?game="+ "dnb"
				+ "&country="+ App.getPlatform().getCountry() + "&action=" + type);
		for (int i = 0; i < args.length; i++) {
			param.append("&arg"+ (i + 1) + "=" + args[i]);
		}
		n.a request = new n.a();
		request.h("Content-Type", "application/json");
		request.h("Accept","application/json");
		request.i("GET");
		request.k(url + param);
		request.j(4000);
		g_2.f.a(request, null);
	}
}
