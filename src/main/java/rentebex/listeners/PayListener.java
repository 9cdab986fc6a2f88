/*
 * Payment callbacks for a submitted order and an order query, each with an order id, plus coded
 * errors.
 */
package rentebex.listeners;

public interface PayListener {

    void onPostPay(Boolean postStatus, int orderId);

    void onPostQuery(Boolean orderFound, int orderId);

    void onPostError(int errorCode, String msg);
}
