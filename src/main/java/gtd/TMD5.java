package gtd;

import java.security.MessageDigest;

public class TMD5 {

	/**
	 * @param buffer
	 * @return the MD5 of the bytes as 32 lowercase hex digits, or null where it fails
	 */
	public static String getMessageDigest(byte[] buffer) {
		try {
			// "%02x" pads each byte to two digits, and a negative byte is taken as unsigned, so -1
			// gives "ff".
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : md) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
