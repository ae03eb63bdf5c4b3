package ru.zenrenix.taxophone.provider.order_provider.models.order_models.get_order_state_request

import crews.CrewInfo

/** An order's state as the server tells it: the id of its crew; the crew itself is filled in from the cache. */
class OrderForStateResponse(val crewId: String) {
    var crew: CrewInfo? = null
}
