// Part of the stand-in server (see StandInServer): the mall (goods, vouchers, orders) and the payment gateway.
// Envelope {"code":0 when done, else an error code,"msg":..,"data":..}. The signed-in user is the one the request's
// User-ID / User-LC headers name, checked against the accounts (AccountRoutes); the mall's goods and the vouchers
// every reader holds are the data files mall.example/mall/goods.json and vouchers.json.
//   GET  http://mall.example/mall/goodsList                 -> the goods, each with its price list (specList)
//   GET  http://mall.example/mall/goodsInfo?goodsid=N       -> goods N: goods, goodsSpec, goodsSpecValue
//        haveCount (in both) = the user's paid orders of that goods: "0" makes a trial spec sell at its trial price.
//   POST http://mall.example/mall/myVoucher  (JSON)         -> the user's vouchers valid now for that goods, spec
//        currency (moneyCode USD/CNY) and amount
//   POST https://mall.example/mall/unifiedOrders (JSON)     -> an order kept here, status "NOTPAY": refused unless
//        signed in, the spec is the goods', the payment type is one the currency offers (USD: 5 PayPal; RMB: 1 WeChat,
//        2 Alipay), the price is the spec's (trial price when due), a voucher is the user's and valid, its discount
//        is no more than the voucher gives, and realPayAmount = price - discountAmt. PayPal orders get
//        reqDate.redirectUrl, the PayPal checkout page; zeroOrder "1" when nothing is left to pay.
//   POST https://gateway.newsapp.example/api/app-api/appPay/prePayOrder (JSON orderSn, type)
//                                                           -> the WeChat Pay / Alipay parameters of the user's order
//   GET  https://mapi.example/mall/orderStatus?ordersn=SN   -> {status} of the user's order
//   GET  https://mapi.example/mall/orderInfo?orderSn=SN     -> {orderSn, payAmount, ...} of the user's order
//   GET  https://gateway.newsapp.example/api/app-api/google/cxEnGoogleReceipt -> refused: no store purchase can be
//        verified here (10600 when no receipt is sent, 10400 for any receipt).
// No request pays an order: status stays "NOTPAY". Only a test may change an order's status, by its own code in the
// test tree (orders is public for that). The checkout pages (PayPal, card) are data files.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {
    /** An order the mall keeps. */
    public static final class Order {
        public String sn, uid, goodsId, goodsName, specId, currency, type, price, discountAmt, realPayAmount, voucherId, external;
        public volatile String status = "NOTPAY";
        public final long created = System.currentTimeMillis();
    }

    /** The orders made, by order number. */
    public static final Map<String, Order> orders = new ConcurrentHashMap<>();

    private static final AtomicInteger serial = new AtomicInteger();
    static final String PAYPAL_CHECKOUT = "https://www.paypal.example/checkoutnow.html?token=";

    static void install(StandInServer server) {
        server.route("mall.example", "/mall/goodsList", r -> {
            JSONArray list = new JSONArray();
            String uid = user(r);
            JSONArray goods = document(server, "goods.json").getJSONArray("goods");
            for (int i = 0; i < goods.length(); i++) list.put(listEntry(goods.getJSONObject(i), uid));
            return ok(list);
        });
        server.route("mall.example", "/mall/goodsInfo", r -> {
            JSONObject goods = goods(server, r.param("goodsid"));
            if (goods == null) return error(404, "No such goods.");
            String have = haveCount(user(r), goods.getJSONObject("goods").getString("goodsId"));
            JSONArray values = goods.getJSONArray("goodsSpecValue");
            for (int i = 0; i < values.length(); i++) values.getJSONObject(i).put("haveCount", have);
            return ok(goods);
        });
        server.route("mall.example", "/mall/myVoucher", r -> {
            String uid = user(r);
            if (uid == null) return error(401, "Please sign in.");
            JSONObject asked = new JSONObject(r.bodyText());
            JSONArray detail = asked.getJSONArray("goodsDetail");
            String goodsId = detail.getJSONObject(0).optString("goodsId");
            BigDecimal amount = new BigDecimal(asked.getString("orderAmount"));
            JSONArray mine = new JSONArray();
            JSONArray vouchers = document(server, "vouchers.json").getJSONArray("vouchers");
            for (int i = 0; i < vouchers.length(); i++) {
                JSONObject voucher = vouchers.getJSONObject(i);
                if (validFor(voucher, goodsId, asked.getString("moneyCode")) && discount(voucher, amount).signum() > 0) {
                    mine.put(voucher);
                }
            }
            return ok(mine);
        });
        server.route("mall.example", "/mall/unifiedOrders", r -> order(server, r));
        server.route("gateway.newsapp.example", "/api/app-api/appPay/prePayOrder", r -> {
            JSONObject asked = new JSONObject(r.bodyText());
            Order order = orders.get(asked.optString("orderSn"));
            if (order == null || !order.uid.equals(user(r))) return error(404, "No such order.");
            if (!order.type.equals(asked.optString("type"))) return error(400, "The order is not paid this way.");
            JSONObject pre = new JSONObject().put("orderSn", order.sn).put("isUrl", 0).put("status", "1");
            String nonce = Integer.toHexString((order.sn + order.created).hashCode());
            if ("1".equals(order.type)) {
                pre.put("wxpayData", new JSONObject().put("appid", "wx-standin").put("partnerid", "1900000109")
                        .put("prepayid", "wx" + order.sn).put("noncestr", nonce).put("package", "Sign=WXPay")
                        .put("timestamp", String.valueOf(order.created / 1000)).put("sign", nonce.toUpperCase(Locale.ROOT))
                        .put("retcode", 0).put("retmsg", "ok"));
            } else {
                pre.put("alipayData", "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + order.sn
                        + "&total_amount=" + order.realPayAmount + "&subject=" + order.goodsName.replace('&', ' '));
            }
            return ok(pre);
        });
        server.route("mapi.example", "/mall/orderStatus", r -> {
            Order order = orders.get(String.valueOf(r.param("ordersn")));
            if (order == null || !order.uid.equals(user(r))) return error(404, "No such order.");
            return ok(new JSONObject().put("status", order.status));
        });
        server.route("mapi.example", "/mall/orderInfo", r -> {
            Order order = orders.get(String.valueOf(r.param("orderSn")));
            if (order == null || !order.uid.equals(user(r))) return error(404, "No such order.");
            return ok(new JSONObject().put("orderSn", order.sn).put("payAmount", order.realPayAmount)
                    .put("totalAmount", order.price).put("discountAmt", order.discountAmt).put("currency", order.currency)
                    .put("productName", order.goodsName).put("ordStatus", order.status));
        });
        server.route("gateway.newsapp.example", "/api/app-api/google/cxEnGoogleReceipt", r -> {
            boolean none = empty(r.param("receiptSubscriptionData")) && empty(r.param("receiptProductsData"));
            return none ? error(10600, "No purchase was sent.") : error(10400, "The store does not know this purchase.");
        });
    }

    private static StandInServer.Response order(StandInServer server, StandInServer.Request r) throws Exception {
        String uid = user(r);
        if (uid == null) return error(401, "Please sign in.");
        JSONObject asked = new JSONObject(r.bodyText());
        JSONObject goods = goods(server, asked.optString("goodsId"));
        if (goods == null) return error(404, "No such goods.");
        JSONObject spec = spec(goods, asked.optString("specId"));
        if (spec == null) return error(404, "No such package.");
        String currency = spec.getString("currency"), type = asked.optString("type");
        if (!("USD".equals(currency) ? type.equals("5") : type.equals("1") || type.equals("2"))) {
            return error(400, "This payment method is not offered for " + currency + ".");
        }
        String goodsId = goods.getJSONObject("goods").getString("goodsId");
        boolean trial = "1".equals(spec.optString("isTrial")) && "0".equals(haveCount(uid, goodsId));
        BigDecimal price = new BigDecimal(spec.getString(trial ? "trialPrice" : "salePrice"));
        if (price.compareTo(amount(asked.optString("price"))) != 0 || price.compareTo(amount(asked.optString("orderAmount"))) != 0) {
            return error(400, "The price has changed. Please try again.");
        }
        BigDecimal discount = amount(asked.optString("discountAmt")), pay = amount(asked.optString("realPayAmount"));
        JSONArray coupons = asked.optJSONArray("couponList");
        String voucherId = null;
        BigDecimal allowed = BigDecimal.ZERO;
        if (coupons != null && coupons.length() > 0) {
            voucherId = coupons.getJSONObject(0).optString("couponId");
            JSONObject voucher = voucher(server, voucherId);
            if (voucher == null || !validFor(voucher, goodsId, "USD".equals(currency) ? "USD" : "CNY")) {
                return error(400, "This voucher can't be used for this order.");
            }
            allowed = discount(voucher, price);
        }
        if (discount.signum() < 0 || discount.compareTo(allowed) > 0 || pay.signum() < 0 || pay.compareTo(price.subtract(discount)) != 0) {
            return error(400, "The amount to pay does not match the price and voucher.");
        }
        if ("2".equals(goods.getJSONObject("goods").optString("isValidPhone"))
                && empty(new JSONObject(asked.optString("external", "{}")).optString("phone"))) {
            return error(400, "Please enter the correct mobile number.");
        }
        Order order = new Order();
        order.sn = "WD" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + String.format(Locale.ROOT, "%04d", serial.incrementAndGet());
        order.uid = uid;
        order.goodsId = goodsId;
        order.goodsName = goods.getJSONObject("goods").getString("goodsName");
        order.specId = asked.optString("specId");
        order.currency = currency;
        order.type = type;
        order.price = price.toPlainString();
        order.discountAmt = discount.toPlainString();
        order.realPayAmount = pay.toPlainString();
        order.voucherId = voucherId;
        order.external = asked.optString("external");
        orders.put(order.sn, order);
        JSONObject data = new JSONObject().put("orderSn", order.sn).put("zeroOrder", pay.signum() == 0 ? "1" : "0").put("isLastOrder", false);
        if (type.equals("5")) {
            data.put("reqDate", new JSONObject().put("type", type).put("redirectUrl", PAYPAL_CHECKOUT + order.sn));
        }
        return ok(data);
    }

    /** The uid the request's headers name, when that is a signed-in user; else null. */
    static String user(StandInServer.Request r) {
        StandInServer.Request session = new StandInServer.Request();
        session.params.put("uid", r.headers.get("user-id"));
        session.params.put("loginCode", r.headers.get("user-lc"));
        return AccountRoutes.user(session);
    }

    /** "0" when the user has no paid order of the goods (a trial is then due), else their number. */
    static String haveCount(String uid, String goodsId) {
        int n = 0;
        for (Order order : orders.values()) {
            if (order.uid.equals(uid) && order.goodsId.equals(goodsId) && "SUCCESS".equals(order.status)) n++;
        }
        return String.valueOf(n);
    }

    private static JSONObject listEntry(JSONObject record, String uid) throws Exception {
        JSONObject goods = record.getJSONObject("goods");
        String have = haveCount(uid, goods.getString("goodsId"));
        JSONArray specs = new JSONArray();
        JSONArray values = record.getJSONArray("goodsSpecValue");
        for (int i = 0; i < values.length(); i++) {
            JSONObject value = values.getJSONObject(i);
            specs.put(new JSONObject().put("gsvId", value.getString("gsvId")).put("gsvCode", value.getString("gsvCode"))
                    .put("gsvCodeName", value.getString("gsvCodeName")).put("currency", value.getString("currency"))
                    .put("salePrice", value.getDouble("salePrice")).put("sourcePrice", value.getDouble("sourcePrice"))
                    .put("trialPrice", value.getDouble("trialPrice")).put("isTrial", value.getInt("isTrial"))
                    .put("haveCount", have));
        }
        return new JSONObject().put("goodsId", goods.getInt("goodsId")).put("goodsName", goods.getString("goodsName"))
                .put("bisCode", goods.getString("bisCode")).put("tags", goods.optString("tags"))
                .put("shortIntroduce", goods.optString("shortIntroduce")).put("introduce", goods.optString("introduce"))
                .put("isValidStudent", goods.optString("isValidStudent")).put("isTrial", goods.getInt("isTrial"))
                .put("moneyCode", goods.optString("moneyCode")).put("specList", specs);
    }

    private static JSONObject goods(StandInServer server, String goodsId) throws Exception {
        JSONArray goods = document(server, "goods.json").getJSONArray("goods");
        for (int i = 0; i < goods.length(); i++) {
            if (goods.getJSONObject(i).getJSONObject("goods").getString("goodsId").equals(goodsId)) return goods.getJSONObject(i);
        }
        return null;
    }

    /** The spec value (price) of the goods whose spec has that id. */
    private static JSONObject spec(JSONObject goods, String specId) throws Exception {
        JSONArray specs = goods.getJSONArray("goodsSpec"), values = goods.getJSONArray("goodsSpecValue");
        for (int i = 0; i < specs.length(); i++) {
            if (!specs.getJSONObject(i).getString("specId").equals(specId)) continue;
            for (int j = 0; j < values.length(); j++) {
                if (values.getJSONObject(j).getString("gsvCode").equals(specs.getJSONObject(i).getString("specCode"))) return values.getJSONObject(j);
            }
        }
        return null;
    }

    private static JSONObject voucher(StandInServer server, String voucherId) throws Exception {
        JSONArray vouchers = document(server, "vouchers.json").getJSONArray("vouchers");
        for (int i = 0; i < vouchers.length(); i++) {
            if (vouchers.getJSONObject(i).getString("voucherId").equals(voucherId)) return vouchers.getJSONObject(i);
        }
        return null;
    }

    /** Valid now, for that goods, in that money (USD or CNY). */
    private static boolean validFor(JSONObject voucher, String goodsId, String moneyCode) throws Exception {
        JSONObject rules = voucher.getJSONObject("marketVouchersRules");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        return moneyCode.equals(rules.getString("vouchersMoneyCode"))
                && ("," + voucher.getString("goodIds") + ",").contains("," + goodsId + ",")
                && voucher.getString("voucherStartTime").compareTo(now) <= 0 && now.compareTo(voucher.getString("voucherEndTime")) <= 0;
    }

    /** What the voucher takes off the price: 1 a sum, 2 a rate in tenths (8.8 = pay 88%), 3 all; never more than the price. */
    static BigDecimal discount(JSONObject voucher, BigDecimal price) throws Exception {
        JSONObject rules = voucher.getJSONObject("marketVouchersRules");
        BigDecimal money = new BigDecimal(rules.get("vouchersDiscountMoney").toString());
        BigDecimal off;
        switch (rules.getInt("vouchersType")) {
            case 1: off = money; break;
            case 2: off = price.multiply(BigDecimal.ONE.subtract(money.movePointLeft(1))); break;
            case 3: off = price; break;
            default: off = BigDecimal.ZERO;
        }
        return off.min(price);
    }

    private static BigDecimal amount(String text) {
        try {
            return empty(text) ? BigDecimal.ZERO : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.valueOf(-1);
        }
    }

    private static JSONObject document(StandInServer server, String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(server.data().resolve("mall.example/mall/" + name)), StandardCharsets.UTF_8));
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    static StandInServer.Response ok(Object data) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("code", 0).put("msg", "").put("data", data).toString());
    }

    static StandInServer.Response error(int code, String msg) throws Exception {
        return StandInServer.Response.json(new JSONObject().put("code", code).put("msg", msg).toString());
    }
}
