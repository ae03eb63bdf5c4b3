/*
 * One past order: id, date and address, with a crew possibly null.
 */
package ru.zenrenix.taxophone.provider.orders_history_provider.models

import crews.CrewInfo

class OrdersHistoryItem(val orderId: String, val date: String, val address: String, val crew: CrewInfo?)
