/*
 * Builds a signature by copying params into a TreeMap and joining the non-null entries as
 * key=value in key order, separated by &. The joined string is then hashed with SignUtils.md5. For
 * example, {b=2, a=1, c=null} is joined as "a=1&b=2".
 */
package rentebex.handler;

import java.util.Map;
import java.util.TreeMap;

import rentebex.utils.SignUtils;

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
		return SignUtils.md5(sb.toString());
	}
}
