/*
 * Turns a map into display lines, one per entry in the map's iteration order; a null value prints
 * as "null".
 */
package rentebex.utils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 调试列表工具
 */
public class SDKUtils {

	/**
	 * 每项一行 "key : value"
	 */
	public static ArrayList<String> mapToArrayList(Map<String, ?> map) {
		ArrayList<String> list = new ArrayList<String>();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			list.add(entry.getKey() + " : " + entry.getValue());
		}
		return list;
	}
}
