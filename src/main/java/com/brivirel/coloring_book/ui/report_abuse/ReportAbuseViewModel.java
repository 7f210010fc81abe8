/*
 * Supplies the fixed list of report reasons and sends the chosen one for a content id.
 * loadArguments stores the id in a BehaviorSubject and keeps the comment flag in a field.
 * sendReport reads the latest id and reports it through the comments repository for a comment,
 * tracking an analytics event, or through the media social repository otherwise. Outcomes go out
 * as single-shot LiveData: a Boolean result, or a string resource id for errors chosen by whether
 * the failure is a NoNetworkException. Subscriptions go into the composite disposable from
 * AdsAwareViewModel.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.l.api.NoNetworkException;
import com.brivirel.coloring_book.social.comments.CommentsRepository;
import com.brivirel.coloring_book.social.media.MediaSocialRepository;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;
import com.brivirel.coloring_book.analytics.event.CommentEvent;
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.mandala.coloring.book.R;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class ReportAbuseViewModel extends AdsAwareViewModel {

    private final MutableLiveData<List<ReportAbuseItem>> itemsLiveData = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> successEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorEvent = new SingleLiveEvent<>();
    /**
     * Starts as the empty string so the filter in sendReport holds back reports until a real id
     * arrives.
     */
    private final BehaviorSubject<String> contentIdSubject = BehaviorSubject.createDefault("");

    /**
     * Read inside sendReport's flatMap, so loadArguments must set it first; the default false
     * routes reports to the media repository.
     */
    private boolean contentIsComment;

    private final MediaSocialRepository reportRepository;
    private final CommentsRepository reportSender;

    ReportAbuseViewModel(MediaSocialRepository reportRepository, CommentsRepository reportSender) {
        this.reportRepository = reportRepository;
        this.reportSender = reportSender;
    }

    LiveData<Integer> getErrorEvent() {
        return errorEvent;
    }

    LiveData<Boolean> getSuccessEvent() {
        return successEvent;
    }

    LiveData<List<ReportAbuseItem>> getItems() {
        return itemsLiveData;
    }

    @Override
    protected void start() {
        super.start();
        // The capacity of 11 matches the number of items added below.
        final List<ReportAbuseItem> items = new ArrayList<>(11);
        items.add(new ReportAbuseItem(R.string.report_abuse_exploitation, "child_abuse_exploitation"));
        items.add(new ReportAbuseItem(R.string.report_abuse_pornography, "pornography"));
        items.add(new ReportAbuseItem(R.string.report_abuse_illegal_content, "illegal_content"));
        items.add(new ReportAbuseItem(R.string.report_abuse_hate_speech, "hate_speech"));
        items.add(new ReportAbuseItem(R.string.report_abuse_gore, "gore_threats_violence"));
        items.add(new ReportAbuseItem(R.string.report_abuse_generally_inappropriate, "generally_inappropriate"));
        items.add(new ReportAbuseItem(R.string.report_abuse_i_am_on_photo, "i_am_on_photo"));
        items.add(new ReportAbuseItem(R.string.report_abuse_bullying, "bullying_cyberbullying_harassment"));
        items.add(new ReportAbuseItem(R.string.report_abuse_infringement_of_property_rights, "infringement_of_property_rights"));
        items.add(new ReportAbuseItem(R.string.report_abuse_other, "other"));
        // The last row reuses the cancel label; its "unknown" reason makes sendReport post false
        // without calling any repository.
        items.add(new ReportAbuseItem(R.string.btn_cancel, "unknown"));
        // setValue delivers synchronously and must run on the main thread, unlike the postValue
        // calls used for the events.
        itemsLiveData.setValue(items);
    }

    @NonNull
    private String toTitleCase(@NonNull String content) {
        StringBuilder titleCase = new StringBuilder();
        final String[] array = content.replace("_", " ").split(" ");
        for (String anArray : array) {
            titleCase.append(anArray.substring(0, 1).toUpperCase() + anArray.substring(1)).append(" ");
        }
        return titleCase.toString();
    }

    void loadArguments(@Nullable Bundle bundle) {
        String contentId = null;
        if (bundle != null) {
            contentId = bundle.getString("ARG_CONTENT_ID");
            contentIsComment = bundle.getBoolean("ARG_IS_COMMENT");
        }
        // A missing bundle, missing key or empty id ends the flow at once through successEvent
        // instead of storing an id.
        if (TextUtils.isEmpty(contentId)) {
            successEvent.call();
        } else {
            // The subject keeps this as its latest value, so a later sendReport picks it up
            // immediately.
            contentIdSubject.onNext(contentId);
        }
    }

    void sendReport(String reason) {
        // Cancel row: posting false makes the fragment call onReportDismissed and close.
        if ("unknown".equals(reason)) {
            successEvent.postValue(false);
            return;
        }
        // The subject replays its current id on subscribe, so the report goes out at once when a
        // non-empty id was loaded; the empty default is filtered out.
        getCompositeDisposable().add(contentIdSubject
            .filter((Predicate<String>) input -> !TextUtils.isEmpty(input))
            .flatMapMaybe(id ->
                contentIsComment ? reportSender
                        .reportComment(id, reason, null)
                        .doOnSuccess(result -> {
                            if (contentIsComment) {
                                // Tracked only when reportComment succeeds, with the reason
                                // title-cased, e.g. "other" becomes "Other ".
                                AnalyticsTracker2.INSTANCE.track(new CommentEvent("Report", id, null, toTitleCase(reason)));
                            }
                        })
                 : reportRepository.shareMedia(id, reason)
        )
        .subscribe((Consumer<Boolean>) successEvent::postValue, (Consumer<Throwable>) this::showError));
    }

    private void showError(Throwable throwable) {
        // A NoNetworkException maps to the check-internet message and any other error to the
        // generic one; the throwable is also logged as a warning.
        errorEvent.postValue(throwable instanceof NoNetworkException ? R.string.check_internet : R.string.something_went_wrong);
        Timber.w(throwable);
    }

}
