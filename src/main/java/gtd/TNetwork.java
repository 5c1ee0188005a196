package gtd;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TNetwork {

	/**
	 * 判断网络是否连通
	 * 
	 * @param context
	 * @return true when the active network is connected
	 */
	public static boolean isNet(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives null, which counts as not connected. Any exception below
			// also gives false.
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
