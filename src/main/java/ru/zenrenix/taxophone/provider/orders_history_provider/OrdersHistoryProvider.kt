/*
 * Fetches the orders_history list from the server and maps each JSON object to an
 * OrdersHistoryItem; the request runs when the Single is subscribed, on the subscriber's thread.
 */
package ru.zenrenix.taxophone.provider.orders_history_provider

import crews.CrewInfo
import io.reactivex.Single
import org.json.JSONArray
import org.json.JSONObject
import ru.zenrenix.taxophone.provider.orders_history_provider.models.OrdersHistoryItem
import server.Server

/** The user's past orders, each with the crew that served it, as the server lists them. */
class OrdersHistoryProvider private constructor() {

    fun loadHistory(): Single<List<OrdersHistoryItem>> = Single.fromCallable {
        val orders = Server.getInstance().request("orders_history") as JSONArray
        (0 until orders.length()).map { orders.getJSONObject(it).toItem() }
    }

    /**
     * order_id, date and address are required, so a missing one fails the Single; no crew object
     * gives a null crew.
     */
    private fun JSONObject.toItem() = OrdersHistoryItem(getString("order_id"), getString("date"), getString("address"),
        optJSONObject("crew")?.run { CrewInfo(getString("id"), getString("driver"), getString("car"), getString("number")) })

    companion object {
        private val instance = OrdersHistoryProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
