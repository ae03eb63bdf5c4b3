package ru.zenrenix.taxophone.provider.order_provider

import io.reactivex.Single
import org.json.JSONObject
import results.OperationResult
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.get_order_state_request.OrderForStateResponse
import server.Server

/** Requests about one order sent to the server. */
class OrderProvider private constructor() {

    fun getOrderState(orderId: String): Single<OrderForStateResponse> = Single.fromCallable {
        OrderForStateResponse((Server.getInstance().request("order_states", orderId) as JSONObject).getString("crew_id"))
    }

    fun acceptAgreement(orderId: String): Single<OperationResult> = Single.fromCallable {
        Server.getInstance().request("agreement_acceptance", orderId)
        OperationResult()
    }

    /** Sends the photo at the path to the server; returns where the server keeps it. */
    fun uploadPhoto(path: String): String = Server.getInstance().upload(path)

    companion object {
        private val instance = OrderProvider()

        @JvmStatic
        fun getInstance() = instance
    }
}
