/*
 * Drives the orders history screen: loads the history list, caches each item's crew by id, loads
 * one order's state and fills in its crew from that cache, uploads camera or gallery photos, and
 * loads and accepts an agreement picture. Every load runs off the main thread, and results are
 * handed to the view on the main thread; failures go to ErrorLogger. setView must be called before
 * any result arrives, because view is lateinit. A detail load finds its crew only if
 * loadOrdersHistory has already filled the cache. dispose cancels all running work.
 */
package orders_history

import android.graphics.Bitmap
import crews.CrewInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import io.reactivex.schedulers.Schedulers
import logging.ErrorLogger
import results.OperationResult
import ru.zenrenix.taxophone.provider.order_provider.OrderProvider
import ru.zenrenix.taxophone.provider.order_provider.models.order_models.get_order_state_request.OrderForStateResponse
import ru.zenrenix.taxophone.provider.orders_history_provider.OrdersHistoryProvider
import ru.zenrenix.taxophone.provider.orders_history_provider.models.OrdersHistoryItem
import ru.zenrenix.taxophone.ui.orders_history.OrdersHistoryActivity
import settings.AppSettings

internal class OrdersHistoryPresenter {

    private lateinit var view: OrdersHistoryView

    /**
     * Each handler class below only forwards an Rx callback to one private presenter method, and
     * it keeps the presenter reachable until its subscription ends.
     */
    private class OrdersHistoryFailureHandler(
        private val presenter: OrdersHistoryPresenter
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            presenter.onOrdersHistoryLoadFailure(p1)
        }
    }
    private class OrdersHistorySuccessHandler(
        private val presenter: OrdersHistoryPresenter
    ) : (List<OrdersHistoryItem>?) -> Unit {
        override fun invoke(p1: List<OrdersHistoryItem>?) {
            presenter.onOrdersHistoryLoadSuccess(p1)
        }
    }

    private class HistoryDetailFailureHandler(
        private val presenter: OrdersHistoryPresenter
    ) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            presenter.onHistoryDetailLoadFailure(p1)
        }
    }
    private class HistoryDetailSuccessHandler(
        private val presenter: OrdersHistoryPresenter
    ) : (CrewInfo?) -> Unit {
        override fun invoke(p1: CrewInfo?) {
            presenter.onHistoryDetailLoadSuccess(p1)
        }
    }

    /**
     * The photos here are the strings returned by uploadPhoto for a camera photo, shown once the
     * activity confirms them.
     */
    class OrdersHistoryCallback(
        private val presenter: OrdersHistoryPresenter,
        private val photos: List<String>
    ) : OrdersHistoryActivity.Callback {
        override fun onPhotosConfirmed() {
            presenter.view.showSelectedPhotos(photos)
        }
    }
    /**
     * A null path throws inside fromCallable before any upload, so onPhotoTaken logs the error and
     * shows nothing.
     */
    private class TakenPhotoUploader(private val presenter: OrdersHistoryPresenter) :
            (String?) -> String {
        override fun invoke(p1: String?): String {
            return presenter.uploadPhotoPath(p1!!)
        }
    }
    /**
     * Same null rule as TakenPhotoUploader: a null input fails before any upload.
     */
    private class PickedPhotoUploader(private val presenter: OrdersHistoryPresenter) : (String?) -> String {
        override fun invoke(p1: String?): String {
            return presenter.uploadPhotoPath(p1!!)
        }
    }
    /**
     * Delegates to getCrewFromCache, which fills the response's crew from the history cache.
     */
    private class CrewFromCacheMapper(private val presenter: OrdersHistoryPresenter) : (OrderForStateResponse?) -> Single<OrderForStateResponse> {
        override fun invoke(p1: OrderForStateResponse?): Single<OrderForStateResponse> {
            return presenter.getCrewFromCache(p1)
        }
    }
    /**
     * Logs the error; nothing is shown on the view.
     */
    private class ExceptionLogger(private val errorLogger: ErrorLogger) :
            (Throwable?) -> Unit {
        override fun invoke(p1: Throwable?) {
            errorLogger.logHandledException(p1)
        }
    }
    private class AgreementSuccessHandler(private val presenter: OrdersHistoryPresenter) :
            (Bitmap?) -> Unit {
        override fun invoke(p1: Bitmap?) {
            presenter.onAgreementLoadSuccess(p1)
        }
    }
    private class AgreementFailureHandler(private val presenter: OrdersHistoryPresenter) : (Throwable) -> Unit {
        override fun invoke(p1: Throwable) {
            presenter.onAgreementLoadFailure(p1)
        }
    }
    private object AgreementIgnoringHandler : (OperationResult?) -> Unit {
        // The result is intentionally ignored
        override fun invoke(p1: OperationResult?) {}
    }
    /**
     * Runs the agreement check for the order id; a failing check ends the chain before any bitmap
     * load.
     */
    private object AgreementCheckMapper : (String) -> Single<out Boolean> {
        override fun invoke(p1: String): Single<out Boolean> {
            return AppSettings.getInstance().loadAgreement(p1)
        }
    }
    /**
     * The check's Boolean is not read, so the bitmap is loaded whether the check gave true or
     * false.
     */
    private object AgreementBitmapLoader : (Boolean) -> Single<out Bitmap> {
        override fun invoke(p1: Boolean): Single<out Bitmap> {
            return AppSettings.getInstance().getAgreementBitmap()
        }
    }
    /**
     * Used for gallery picks; holds the upload results in the order the paths were picked.
     */
    class OrdersHistoryDisplayCallback(
        private val presenter: OrdersHistoryPresenter,
        private val photos: List<String>
    ) : OrdersHistoryActivity.Callback {
        override fun onPhotosConfirmed() {
            presenter.view.showSelectedPhotos(photos)
        }

    }

    private val errorLogger = ErrorLogger.getInstance()
    /**
     * Also holds both serial slots, so dispose cancels the current detail and agreement loads as
     * well.
     */
    private val disposables = CompositeDisposable()
    /** The picked order's detail and agreement loads: a new pick's load drops the earlier pick's. */
    private val detailLoad = SerialDisposable().also { disposables.add(it) }
    private val agreementLoad = SerialDisposable().also { disposables.add(it) }
    private val mainThread = AndroidSchedulers.mainThread()

    /** Crews of the loaded history by id: the detail takes its order's crew from here. */
    private val crews = HashMap<String, CrewInfo>()

    /**
     * Must be called before any load, because every result handler reads the lateinit view.
     */
    fun setView(view: OrdersHistoryView) {
        this.view = view
    }

    fun loadOrdersHistory() {
        // Each call adds a new subscription without cancelling earlier ones, so repeated calls
        // each deliver a list to the view.
        disposables.add(OrdersHistoryProvider.getInstance().loadHistory()
            .subscribeOn(Schedulers.io()).observeOn(mainThread)
            .subscribe(OrdersHistorySuccessHandler(this), OrdersHistoryFailureHandler(this)))
    }

    fun loadHistoryDetail(orderId: String) {
        // Order state, then crew from the cache, then the crew alone; set disposes the previous
        // pick's chain, so only the latest order's crew is shown.
        detailLoad.set(OrderProvider.getInstance().getOrderState(orderId)
            .flatMap(CrewFromCacheMapper(this))
            .map { it.crew }
            .subscribeOn(Schedulers.io()).observeOn(mainThread)
            .subscribe(HistoryDetailSuccessHandler(this), HistoryDetailFailureHandler(this)))
    }

    /** A photo from the camera. */
    fun onPhotoTaken(path: String?) {
        // The upload runs on the io scheduler, and a one-item list reaches the view on the main
        // thread.
        disposables.add(Single.fromCallable { listOf(TakenPhotoUploader(this)(path)) }
            .subscribeOn(Schedulers.io()).observeOn(mainThread)
            .subscribe({ view.onPhotosUploaded(OrdersHistoryCallback(this, it)) }, ExceptionLogger(errorLogger)))
    }

    /** Photos picked from the gallery. */
    fun onPhotosPicked(paths: List<String?>) {
        // Uploads run one after another in list order, and toList emits only when every upload
        // succeeds; a single failure logs the error and drops the whole batch.
        disposables.add(Observable.fromIterable(paths).map(PickedPhotoUploader(this)).toList()
            .subscribeOn(Schedulers.io()).observeOn(mainThread)
            .subscribe({ view.onPhotosUploaded(OrdersHistoryDisplayCallback(this, it)) }, ExceptionLogger(errorLogger)))
    }

    fun loadAgreement(orderId: String) {
        // set disposes any earlier agreement chain, so only the latest order's picture reaches
        // showAgreement.
        agreementLoad.set(Single.just(orderId)
            .flatMap(AgreementCheckMapper)
            .flatMap(AgreementBitmapLoader)
            // One at a time: the check keeps the picture's path the bitmap load reads.
            .subscribeOn(Schedulers.single()).observeOn(mainThread)
            .subscribe(AgreementSuccessHandler(this), AgreementFailureHandler(this)))
    }

    fun acceptAgreement(orderId: String) {
        // There is no observeOn, so the ignoring handler and the logger run on the io thread; only
        // failures leave a trace.
        disposables.add(OrderProvider.getInstance().acceptAgreement(orderId)
            .subscribeOn(Schedulers.io())
            .subscribe(AgreementIgnoringHandler, ExceptionLogger(errorLogger)))
    }

    fun dispose() {
        // clear disposes every held subscription but leaves the composite able to accept new ones.
        disposables.clear()
    }

    private fun onOrdersHistoryLoadSuccess(items: List<OrdersHistoryItem>?) {
        // Items without a crew are skipped, and a repeated crew id keeps the later item's crew:
        // two items with crew id 7 leave the second one in the map.
        items.orEmpty().forEach { item -> item.crew?.let { crews[it.id] = it } }
        view.showOrdersHistory(items.orEmpty())
    }

    private fun onOrdersHistoryLoadFailure(error: Throwable) {
        errorLogger.logHandledException(error)
    }

    private fun getCrewFromCache(response: OrderForStateResponse?): Single<OrderForStateResponse> {
        // response!! throws for a null response, and getValue throws when crewId is not cached,
        // for example before the history has loaded; either error reaches
        // onHistoryDetailLoadFailure and is logged.
        return Single.fromCallable { response!!.apply { crew = crews.getValue(crewId) } }
    }

    /**
     * The crew may be null if the cached response's crew mapping yields null; the view receives it
     * unchanged.
     */
    private fun onHistoryDetailLoadSuccess(crew: CrewInfo?) {
        view.showCrewInfo(crew)
    }

    private fun onHistoryDetailLoadFailure(error: Throwable) {
        errorLogger.logHandledException(error)
    }

    /**
     * Callers run this only from fromCallable or map on the io scheduler, never on the main
     * thread.
     */
    private fun uploadPhotoPath(path: String): String {
        return OrderProvider.getInstance().uploadPhoto(path)
    }

    private fun onAgreementLoadSuccess(bitmap: Bitmap?) {
        view.showAgreement(bitmap)
    }

    private fun onAgreementLoadFailure(error: Throwable) {
        errorLogger.logHandledException(error)
    }
}
