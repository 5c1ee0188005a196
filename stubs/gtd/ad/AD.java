// Stand-in for the ad service, which is not part of this project: each call that asks it to act
// writes one log line under the tag "AD"; the offer wall is open from init until close, and points
// are a balance that only addPoints (the ad network crediting a download) raises.
package gtd.ad;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AD {
	private static final AD instance = new AD();
	private int appState;
	private int points;

	public static AD getInstance() {
		return instance;
	}

	private void log(String method, Object... args) {
		Log.i("AD", method + " " + Arrays.toString(args));
	}

	public void init(Context context, String appId, String channel) {
		log("init", context, appId, channel);
		appState = 1;
	}

	public void initPopAd(int type) {
		log("initPopAd", type);
	}

	public void setAdPopBack(int type, boolean popOnBack) {
		log("setAdPopBack", type, popOnBack);
	}

	public void refreshPoints(int type) {
		log("refreshPoints", type);
	}

	public void adRepeat(int time, boolean top, boolean left, boolean right, boolean bottom) {
		log("adRepeat", time, top, left, right, bottom);
	}

	public void showAdPopRepeat(int type, int time) {
		log("showAdPopRepeat", type, time);
	}

	public void showAdPop(int type) {
		log("showAdPop", type);
	}

	public Integer getAppState() {
		return appState;
	}

	public void showAdOffer(int type) {
		log("showAdOffer", type);
	}

	public synchronized Integer getPoints(int type) {
		return points;
	}

	public synchronized void spendPoints(int type, int amount) {
		log("spendPoints", type, amount);
		points -= amount;
	}

	public synchronized void addPoints(int amount) {
		points += amount;
	}

	public void close() {
		log("close");
		appState = 0;
	}
}
