/*
 * Reads a product's price, productKey, description and name from its JSON.
 */
package rentebex.data;

import org.json.JSONObject;

public class ProductData extends ObjectData {
    public ProductData(JSONObject obj) {
        super(obj);
    }

    /**
     * 获取产品金额
     */
    public float getPrice() {
        // The price is read as a string and parsed, so "6.00" gives 6.0f; a missing key gives 0,
        // and non-numeric text throws NumberFormatException.
        String price = getValue("price");
        if (price == null)
            return 0;
        return Float.valueOf(price);
    }

    /**
     * 获取产品ID
     */
    public String getPayID() {
        return getValue("productKey");
    }

    public String getDesc() {
        return getValue("description");
    }

    public String getName() {
        return getValue("name");
    }
}
