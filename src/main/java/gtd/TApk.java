/*
 * Reads the running app's version name and code from the package manager, and builds a signing
 * fingerprint for any named package by joining TMD5 digests of its certificates. The fingerprint
 * is null when the package name is empty, the lookup fails, there are no signatures or any digest
 * comes back empty.
 */
package gtd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class TApk {

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			// versionName and versionCode are filled whatever flag is passed, so
			// GET_CONFIGURATIONS does not affect them.
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	/**
	 * 获取包签名
	 * 
	 * @param context
	 * @param packageName
	 * @return sign md5 string
	 */
	public static String getSignMD5(Context context, String packageName) {
		Signature[] sign = getRawSignature(context, packageName);
		if (sign == null || sign.length == 0) {
			return null;
		}
		// Digests are joined in signature order: two signatures with digests A and B give "AB". A
		// single empty digest turns the whole result into null rather than a partial string.
		String sign_str = "";
		for (Signature signature : sign) {
			String signatureHash = TMD5.getMessageDigest(signature
					.toByteArray());
			if (TextUtils.isEmpty(signatureHash)) {
				return null;
			}
			sign_str = sign_str + signatureHash;
		}
		return sign_str;
	}

	/**
	 * An empty or null package name returns null without any lookup, and a lookup error such as a
	 * package that is not installed is caught and also returns null.
	 */
	private static Signature[] getRawSignature(Context context,
			String packageName) {
		Signature[] sign = null;
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pManager = context.getPackageManager();
			PackageInfo packageInfo = null;
			try {
				packageInfo = pManager.getPackageInfo(packageName,
						PackageManager.GET_SIGNATURES);
				if (packageInfo == null) {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

			sign = packageInfo.signatures;
		}
		return sign;
	}
}
