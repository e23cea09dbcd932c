// Part of the backend stand-in: the calls of the Vip area (membership, price list, payment orders).
// No payment service is here: orders are created and stay unpaid; nothing makes a user VIP.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

import static backend.Store.str;

/**
 * Answers the Vip calls from the shared store: membership returns the user's member fields,
 * defaulting to type "1" and an empty validity, plus the price list, and each pay call records an
 * order for a listed price id, or fails with 20030 when the id is not listed. The Alipay string's
 * sign is an MD5 hex of the string, although it names RSA2, which Alipay checks against an RSA
 * key.
 */
class Vip {
    private final StandInServer server;
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    Vip(StandInServer server) {
        this.server = server;
        this.store = server.store;
    }

    void register() {
        server.on("queryMembership", this::queryMembership);
        server.on("doAliPay", this::doAliPay);
        server.on("doWxpay", this::doWxpay);
    }

    private Object queryMembership(StandInServer.Request r) {
        JsonObject user = store.user(r.need("user_id"));
        String type = str(user, "member_type");
        JsonObject answer = new JsonObject();
        answer.addProperty("member_type", type == null ? "1" : type);
        String valid = str(user, "member_valid");
        answer.addProperty("member_valid", valid == null ? "" : valid);
        answer.add("list_price", store.list("vip_prices"));
        return answer;
    }

    /** A new unpaid order for the price item id, kept in the "orders" list. */
    private JsonObject newOrder(String priceId, String payType) {
        JsonObject price = null;
        for (JsonElement p : store.list("vip_prices")) {
            if (priceId.equals(str(p.getAsJsonObject(), "id"))) price = p.getAsJsonObject();
        }
        if (price == null) throw new StandInServer.ApiError("20030", "没有这个套餐");
        JsonObject order = new JsonObject();
        order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.newId());
        order.addProperty("price_id", priceId);
        order.addProperty("price", str(price, "price"));
        order.addProperty("subject", "会员" + str(price, "subscribe_time"));
        order.addProperty("pay_type", payType);
        order.addProperty("status", "unpaid");
        if (!store.data.has("orders")) store.data.add("orders", new JsonArray());
        store.list("orders").add(order);
        return order;
    }

    /** The Alipay order string for the new order (its stand-in PayTask answers unpaid). */
    private Object doAliPay(StandInServer.Request r) {
        JsonObject order = newOrder(r.need("id"), "alipay");
        String content = "{\"out_trade_no\":\"" + str(order, "order_no") + "\",\"total_amount\":\"" + str(order, "price")
                + "\",\"subject\":\"" + str(order, "subject") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String unsigned = "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + content + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2";
        return unsigned + "&sign=" + md5(unsigned);
    }

    /** The WeChat pay request for the new order: prepay id, nonce, time and a signature over them. */
    private Object doWxpay(StandInServer.Request r) {
        JsonObject order = newOrder(r.need("id"), "wxpay");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", "YOUR_WX_APP_ID");
        pay.addProperty("partnerid", "standin");
        pay.addProperty("prepayid", "wx" + str(order, "order_no"));
        pay.addProperty("noncestr", Long.toHexString(random.nextLong()));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("sign", md5("appid=" + str(pay, "appid") + "&noncestr=" + str(pay, "noncestr")
                + "&package=Sign=WXPay&partnerid=" + str(pay, "partnerid") + "&prepayid=" + str(pay, "prepayid")
                + "&timestamp=" + str(pay, "timestamp")).toUpperCase());
        order.addProperty("prepayid", str(pay, "prepayid"));
        return pay;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
