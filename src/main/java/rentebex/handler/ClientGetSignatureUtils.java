package rentebex.handler;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付订单签名：按键排序拼接 k=v&...（跳过空值）后取 MD5（小写十六进制，可直接放进 URL）
 */
public class ClientGetSignatureUtils {

	public static String getSign(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (entry.getValue() == null) continue;
			if (sb.length() > 0) sb.append('&');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
