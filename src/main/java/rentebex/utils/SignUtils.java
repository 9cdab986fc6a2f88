/*
 * The sorted copy fixes the order of keys, so the same parameters always give the same string to
 * hash. md5 can also be used on its own.
 */
package rentebex.utils;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * API 请求签名：按键排序拼接 k=v&...&key=密钥 后取 MD5（小写十六进制）
 * 跳过空值和 signature 本身
 */
public class SignUtils {

	public static String getSign(Map<String, Object> params, String key) {
		StringBuilder sb = new StringBuilder();
		// Copying into a TreeMap sorts by key. For example, {b=2, a=1} with key k hashes
		// "a=1&b=2&key=k". A null key throws here.
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (entry.getValue() == null || "signature".equals(entry.getKey())) continue;
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(key);
		return md5(sb.toString());
	}

	/** MD5 小写十六进制 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte is
				// exactly two hex digits and the result is 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
