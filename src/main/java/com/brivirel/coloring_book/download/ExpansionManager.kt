/*
 * Downloads one zip expansion over HTTP, unpacks it, checks the result and stores its version,
 * while reporting download and unzip percentages as a sampled stream. `initialize` must run before
 * anything else. It builds the OkHttp client, whose progress interceptor calls back into
 * `onProgress`, along with the Retrofit service and the helpers held in the `lateinit` fields.
 * `progressFlow` runs the space check, download, unzip, package check and version save in order on
 * the io scheduler. It also merges two shared `BehaviorSubject`s into `ProgressStatus` emissions.
 * `isExpansionValid` reports whether a complete expansion with a matching version is already in
 * place.
 */
package com.brivirel.coloring_book.download

import android.content.Context
import com.brivirel.coloring_book.l.api.ConnectivityInterceptor
import com.brivirel.coloring_book.l.api.ServerUrls
import com.brivirel.coloring_book.download.expansion.ExpansionChecker
import com.brivirel.coloring_book.download.expansion.ExpansionDirs
import com.brivirel.coloring_book.download.expansion.ExpansionUnzipper
import com.brivirel.coloring_book.download.expansion.StorageSpace
import com.brivirel.coloring_book.download.progress.DownloadProgressListener
import com.brivirel.coloring_book.download.progress.ProgressInterceptor
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.google.gson.Gson
import com.f2prateek.rx.preferences2.Preference
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okio.BufferedSource
import retrofit2.Response
import retrofit2.Retrofit
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

object ExpansionManager : DownloadProgressListener {

    /**
     * Every `lateinit` field below is set only in `initialize`, so calling any other method first
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var service: ExpansionService
    private lateinit var expansionDirs: ExpansionDirs
    private lateinit var unzipper: ExpansionUnzipper
    private lateinit var storageStats: StorageSpace
    private lateinit var packageChecker: ExpansionChecker
    private lateinit var versionValidator: VersionChecker
    private lateinit var expansionValidator: ExpansionValidator

    /**
     * This value is 30,000 ms and is used for the connect, read and write timeouts, but it is read
     * only inside `initialize`, so changing it later has no effect on an existing client.
     */
    private var timeoutMillis = TimeUnit.SECONDS.toMillis(30)

    /**
     * Both subjects start at 0 so `combineLatest` can emit at once. They live on the singleton and
     * are never reset, so a later `progressFlow` subscriber first sees the last values reached,
     * such as 100 and 100.
     */
    private val progressSubject = BehaviorSubject.createDefault(0)
    private val unzipSubject = BehaviorSubject.createDefault(0)

    fun initialize(
            context: Context,
            connectivity: NetworkConnectivity,
            debugStorageType: String,
            versionPref: Preference<String>,
            cache: Interceptor?
    ) {
        val client = OkHttpClient.Builder().apply {
            connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            addInterceptor(ConnectivityInterceptor(connectivity))
            // The optional interceptor is added as a network interceptor, so unlike the two
            // application interceptors it runs only for requests that actually reach the network.
            cache?.let { addNetworkInterceptor(it) }
            // Passing the object itself makes every read of a response body feed `onProgress`
            // below.
            addInterceptor(ProgressInterceptor(ExpansionManager))
        }.build()

        service = Retrofit.Builder().apply {
            client(client)
            baseUrl(ServerUrls.redirect(ServerUrls.CONTENT_SERVER, "https://expansion-storage.example"))
            addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
            addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        }.build().create(ExpansionService::class.java)

        expansionDirs = ExpansionDirs(context, debugStorageType)
        unzipper = ExpansionUnzipper(expansionDirs)
        storageStats = StorageSpace()
        packageChecker = ExpansionChecker(expansionDirs, Gson())
        versionValidator = VersionChecker(versionPref)
        expansionValidator = ExpansionValidator(storageStats, packageChecker, versionValidator)
    }

    /**
     * The `&&` short-circuits, so the package is inspected only when the stored version matches
     * this zip path.
     */
    fun isExpansionValid(): Maybe<Boolean> = Maybe.fromCallable<Boolean> {
        expansionValidator.isVersionValid("/static/expansion_3.zip")
                && expansionValidator.isPackageValid()
    }.subscribeOn(Schedulers.io())

    fun progressFlow(): Flowable<ProgressStatus> = Flowable.create(FlowableOnSubscribe<ProgressStatus> { emitter ->

        val disposable = CompositeDisposable()

        // Cancelling the returned `Flowable` disposes both inner subscriptions, which also stops a
        // download or unzip that is still running.
        emitter.setDisposable(Disposables.fromAction(Action { disposable.dispose() }))

        // One mutable status is overwritten by the combiner, and each emission passes `copy()` of
        // it rather than the shared instance.
        val progressStatus = ProgressStatus()
        disposable.add(Observable
                .combineLatest<Int, Int, ProgressStatus>(progressSubject, unzipSubject, BiFunction { progress, unzip ->
                    progressStatus.downloadProgress = progress
                    progressStatus.unzipProgress = unzip
                    progressStatus.copy()
                })
                .subscribeOn(Schedulers.io())
                .sample(150, TimeUnit.MILLISECONDS)
                .subscribe(Consumer { emitter.onNext(it) } )
        )

        // `acc` holds the time the previous step ended, and each log helper swaps in the current
        // time and prints the difference. For example, if `acc` is 1000 and the download finishes
        // at 4500, it logs 3500 ms.
        val acc = AtomicLong(System.currentTimeMillis())

        // Exceptions thrown from `doOnSuccess` become `onError`. This means the space check stops
        // the chain before any byte is fetched, and a failed package check prevents the version
        // from being saved.
        disposable.add(Maybe.fromCallable { logStarted(acc) }
                .subscribeOn(Schedulers.io())
                .doOnSuccess(Consumer { validateSpace(acc) })
                .flatMap(Function { download(acc) })
                .doOnSuccess(Consumer { progressSubject.onNext(100) })
                .flatMap(Function { unzip(acc, it) })
                .doOnSuccess(Consumer { unzipSubject.onNext(100) })
                .map(Function { true })
                .doOnSuccess(Consumer { validatePackage(acc) })
                .subscribe(Consumer {
                    // The version is recorded only after download, unzip and package validation
                    // have all succeeded.
                    versionValidator.saveVersion("/static/expansion_3.zip")
                    emitter.onComplete()
                }, Consumer {
                    emitter.onError(it)
                }, Action {
                })
        )
    }, BackpressureStrategy.LATEST)

    override fun onProgress(downloadIdentifier: String, bytesRead: Long, contentLength: Long, done: Boolean) {
        // The percentage is bytes read divided by one percent of the length. For example,
        // 25,000,000 of 100,000,000 gives 25. A length of 0 yields float infinity, which `toInt`
        // turns into `Int.MAX_VALUE`, and a negative length gives a negative value.
        // `downloadIdentifier` and `done` are ignored.
        progressSubject.onNext((bytesRead / (contentLength.toFloat() / 100)).toInt())
    }

    /**
     * `onErrorResumeNext` sits before `map`, so a null body hitting `!!` surfaces as a plain
     * `NullPointerException` rather than `FailedToDownloadException`.
     */
    private fun download(acc: AtomicLong): Maybe<BufferedSource> = service
            .download()
            .onErrorResumeNext(Function { downloadFallback(it) })
            .map(Function { it.body()!!.source() })
            .doOnSuccess(Consumer { logDownload(acc) })

    /**
     * `fromCallable` turns any exception from `unzipper.unzip` into an error, which
     * `unzipFallback` then maps.
     */
    private fun unzip(acc: AtomicLong, source: BufferedSource): Maybe<Array<File>> =
            Maybe.fromCallable { unzipper.unzip(source) }
                    .onErrorResumeNext(Function { unzipFallback(it) })
                    .doOnSuccess(Consumer { logUnzip(acc) })

    /**
     * An `ExpansionException` passes through unchanged, and any other error is wrapped with the
     * original as its cause.
     */
    private fun downloadFallback(t: Throwable): Maybe<Response<ResponseBody>> = if (t is ExpansionException) {
        Maybe.error(t)
    } else {
        Maybe.error<Response<ResponseBody>>(FailedToDownloadException(t))
    }

    private fun unzipFallback(t: Throwable): Maybe<Array<File>> = if (t is ExpansionException) {
        Maybe.error(t)
    } else {
        // Unlike the download path, the original throwable is not kept as a cause here.
        Maybe.error<Array<File>>(FailedToUnzipException())
    }

    private fun checkSpace() {
        if (!expansionValidator.isSpaceAvailable()) throw NotEnoughSpaceException()
    }

    private fun checkPackage() {
        if (!expansionValidator.isPackageValid()) throw CorruptedPackageException()
    }

    private fun validateSpace(acc: AtomicLong) {
        checkSpace()
        logSpaceValidation(acc)
    }

    private fun validatePackage(acc: AtomicLong) {
        checkPackage()
        logPackageValidation(acc)
    }

    private fun logSpaceValidation(acc: AtomicLong) {
        val now = System.currentTimeMillis()
        Timber.d("Validate space: ${now - acc.getAndSet(now)} ms")
    }

    private fun logPackageValidation(acc: AtomicLong) {
        val now = System.currentTimeMillis()
        Timber.d("Validate package: ${now - acc.getAndSet(now)} ms")
    }

    /**
     * This runs first in the chain, so it logs the delay between creating `acc` and the io thread
     * starting the work.
     */
    private fun logStarted(acc: AtomicLong) {
        val now = System.currentTimeMillis()
        Timber.d("Started: ${now - acc.getAndSet(now)} ms")
    }

    private fun logUnzip(acc: AtomicLong) {
        val now = System.currentTimeMillis()
        Timber.d("Unzip: ${now - acc.getAndSet(now)} ms")
    }

    private fun logDownload(acc: AtomicLong) {
        val now = System.currentTimeMillis()
        Timber.d("Download: ${now - acc.getAndSet(now)} ms")
    }

}
