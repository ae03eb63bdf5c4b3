package orders_history

import android.graphics.Bitmap
import crews.CrewInfo
import ru.zenrenix.taxophone.provider.orders_history_provider.models.OrdersHistoryItem
import ru.zenrenix.taxophone.ui.orders_history.OrdersHistoryActivity

/** What the orders-history presenter shows. */
interface OrdersHistoryView {
    fun showOrdersHistory(items: List<OrdersHistoryItem>)
    fun showCrewInfo(crew: CrewInfo?)
    fun showAgreement(bitmap: Bitmap?)
    /** The photos are uploaded: the callback shows them once the user confirms. */
    fun onPhotosUploaded(callback: OrdersHistoryActivity.Callback)
    fun showSelectedPhotos(photos: List<String>)
}
