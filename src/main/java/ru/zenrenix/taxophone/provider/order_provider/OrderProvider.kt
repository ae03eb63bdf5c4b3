package ru.zenrenix.taxophone.provider.order_provider

import arrivals.ArrivalsState
import io.reactivex.Single
import orders.Order
import org.json.JSONObject
import results.OperationResult
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.get_order_state_request.OrderForStateResponse
import server.Server
import settings.AppSettings

/** Requests about one order sent to the server. */
class OrderProvider private constructor() {

    fun getOrderState(orderId: String): Single<OrderForStateResponse> = Single.fromCallable {
        OrderForStateResponse((Server.getInstance().request("order_states", orderId) as JSONObject).getString("crew_id"))
    }

    fun acceptAgreement(orderId: String): Single<OperationResult> = Single.fromCallable {
        Server.getInstance().request("agreement_acceptance", orderId)
        OperationResult()
    }

    /** Sends the order the menu keeps, as far as set; the server lists it in the orders history and answers with it. */
    fun createOrder(): Single<Order> = Single.fromCallable {
        val settings = AppSettings.getInstance()
        Server.getInstance().placeOrder(JSONObject()
            .put("address", ArrivalsState.getInstance().arrivalAddresses.joinToString(" - "))
            .putOpt("comment", settings.orderComment).putOpt("entrance", settings.entrance)
            .putOpt("promo_code", settings.promoCode).putOpt("pre_order_time", settings.preOrderTime)
            .putOpt("price", settings.selectedAuction))
        Order(true)
    }

    /** Sends the photo at the path to the server; returns where the server keeps it. */
    fun uploadPhoto(path: String): String = Server.getInstance().upload(path)

    companion object {
        private val instance = OrderProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
