/*
 * Shows the user's order history and acts on a picked order through an OrdersHistoryPresenter that
 * gets this activity as its view in onCreate. List clicks, the accept button and the camera and
 * gallery results call into the presenter, while the OrdersHistoryView overrides below update the
 * screen. Two fields link these paths: items, whose positions match the list rows, and orderId,
 * the last picked order that accept uses. Photos become file paths in the cache directory before
 * they reach the presenter.
 */
package ru.zenrenix.taxophone.ui.orders_history

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import crews.CrewInfo
import orders_history.OrdersHistoryPresenter
import orders_history.OrdersHistoryView
import ru.zenrenix.taxophone.R
import ru.zenrenix.taxophone.provider.orders_history_provider.models.OrdersHistoryItem
import ru.zenrenix.taxophone.view.activities.base.BaseActivity
import java.io.File

/**
 * The user's past orders: picking one shows its crew and its agreement picture; photos taken or picked
 * here are uploaded and listed once confirmed.
 */
class OrdersHistoryActivity : BaseActivity(), OrdersHistoryView {

    interface Callback {
        fun onPhotosConfirmed()
    }

    private val presenter = OrdersHistoryPresenter()
    /**
     * Replaced whole by showOrdersHistory; a clicked row's position indexes straight into it.
     */
    private var items: List<OrdersHistoryItem> = emptyList()
    /**
     * Null until the first pick, so accept does nothing before then.
     */
    private var orderId: String? = null
    /**
     * Set by onPhotosUploaded; until then confirm does nothing.
     */
    private var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_orders_history)
        presenter.setView(this)
        view<ListView>(R.id.orders_history_list).setOnItemClickListener { _, _, position, _ ->
            orderId = items[position].orderId
            // The last pick's crew and picture go before this pick's loads run.
            showCrewInfo(null)
            showAgreement(null)
            presenter.loadHistoryDetail(items[position].orderId)
            presenter.loadAgreement(items[position].orderId)
        }
        onClick(R.id.orders_history_accept) { orderId?.let { presenter.acceptAgreement(it) } }
        onClick(R.id.orders_history_camera) {
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
        }
        onClick(R.id.orders_history_gallery) {
            // With EXTRA_ALLOW_MULTIPLE several images may come back in clipData, handled in
            // onActivityResult.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), REQUEST_GALLERY)
        }
        onClick(R.id.orders_history_confirm) { callback?.onPhotosConfirmed() }
        presenter.loadOrdersHistory()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    private fun onClick(id: Int, action: () -> Unit) {
        view<View>(id).setOnClickListener { action() }
    }

    /**
     * A missing id throws here at once rather than later as a null view.
     */
    private fun <T : View> view(id: Int): T = findViewById(id)!!

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK || data == null) return
        if (requestCode == REQUEST_CAMERA) {
            // Without an output file the camera returns a small picture, kept here until uploaded.
            val file = File(cacheDir, "photo_${System.currentTimeMillis()}.jpg")
            // JPEG at quality 90; a result without the data Bitmap throws at the !!.
            file.outputStream().use { data.getParcelableExtra<Bitmap>("data")!!.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            presenter.onPhotoTaken(file.path)
        } else if (requestCode == REQUEST_GALLERY) {
            val clip = data.clipData
            // Three picked images give three URIs from clipData; a single pick comes in data,
            // which may be null.
            val uris = if (clip == null) listOf(data.data) else (0 until clip.itemCount).map { clip.getItemAt(it).uri }
            // A null URI stays a null entry, so the presenter gets one entry per returned item.
            presenter.onPhotosPicked(uris.map { it?.let(::copyToCache) })
        }
    }

    private fun copyToCache(uri: Uri): String {
        // Named after the last path segment, cut after its last '/', so 'x/y.jpg' gives 'y.jpg'.
        val file = File(cacheDir, uri.lastPathSegment!!.substringAfterLast('/'))
        // use closes both streams even if the copy throws.
        contentResolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    override fun showOrdersHistory(items: List<OrdersHistoryItem>) {
        this.items = items
        view<ListView>(R.id.orders_history_list).adapter = ArrayAdapter(this,
            android.R.layout.simple_list_item_1, items.map { getString(R.string.orders_history_item, it.date, it.address) })
    }

    override fun showCrewInfo(crew: CrewInfo?) {
        // A null crew, as the list click sets first, clears the text.
        view<TextView>(R.id.orders_history_crew).text =
            crew?.let { getString(R.string.orders_history_crew, it.driver, it.car, it.number) }
    }

    override fun showAgreement(bitmap: Bitmap?) {
        view<ImageView>(R.id.orders_history_agreement).setImageBitmap(bitmap)
    }

    override fun onPhotosUploaded(callback: Callback) {
        this.callback = callback
    }

    override fun showSelectedPhotos(photos: List<String>) {
        view<TextView>(R.id.orders_history_photos).text = photos.joinToString("\n")
    }

    private companion object {
        const val REQUEST_CAMERA = 1
        const val REQUEST_GALLERY = 2
    }
}
