// Stand-in for the backend's donations (Alipay, which can't be had here): create stores an unpaid
// order and answers its pay link, status answers the stored order. Nothing here pays an order:
// only a test's own call to [pay] sets one paid.
package com.selrarel.stub

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.util.concurrent.ConcurrentHashMap

class DonateStub : StubModule {
    class Order(val outTradeNo: String, val amountCents: Int, val createdAt: Long) {
        @Volatile var alipayTradeNo = ""
        @Volatile var paidAt: Long? = null
    }

    /** out_trade_no → the order. */
    val orders: MutableMap<String, Order> = ConcurrentHashMap()

    override val routes = listOf(
        Route("POST", "api/v1/donate/create", ::create),
        Route("GET", "api/v1/donate/status/([^/]+)", ::status),
    )

    /** A test's own call: the buyer paid [outTradeNo]. */
    fun pay(outTradeNo: String) {
        val o = orders.getValue(outTradeNo)
        o.alipayTradeNo = "ALI$outTradeNo"
        o.paidAt = System.currentTimeMillis() / 1000
    }

    private fun yuan(cents: Int) = "%d.%02d".format(cents / 100, cents % 100)

    private fun create(c: Call): Reply {
        val cents = c.json["amount_cents"]?.jsonPrimitive?.int ?: 0
        if (cents <= 0) return Reply.error(400, "金额无效")
        val o = synchronized(this) {
            Order("D%06d".format(orders.size + 1), cents, System.currentTimeMillis() / 1000).also { orders[it.outTradeNo] = it }
        }
        return Reply.json(buildJsonObject {
            put("out_trade_no", o.outTradeNo)
            put("amount_yuan", yuan(o.amountCents))
            put("pay_url", "https://alipay.stub.invalid/pay?out_trade_no=${o.outTradeNo}")
            put("status", "pending")
        })
    }

    private fun status(c: Call): Reply {
        val o = orders[c.params[0]] ?: return Reply.error(404, "订单不存在")
        return Reply.json(buildJsonObject {
            put("out_trade_no", o.outTradeNo)
            put("amount_yuan", yuan(o.amountCents))
            put("status", if (o.paidAt != null) "paid" else "pending")
            put("alipay_trade_no", o.alipayTradeNo)
            o.paidAt?.let { put("paid_at", it) }
            put("created_at", o.createdAt)
        })
    }
}
