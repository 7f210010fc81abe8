/*
 * Backs the report-abuse picker. start posts a fixed list of reason items, and readArguments
 * stores the media id from the screen's arguments in a BehaviorSubject. onReasonSelected sends the
 * chosen reason for that id through ArtworkRepository. Outcomes reach the UI through a dismiss
 * event carrying a Boolean and an error message holding a string resource id.
 */
package com.brivirel.coloring_book.ui.report_abuse;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.brivirel.coloring_book.data.api.NetworkException;
import com.brivirel.coloring_book.domain.repository.media.ArtworkRepository;
import com.brivirel.coloring_book.ui.common.BaseViewModel;
import com.brivirel.coloring_book.ui.common.SingleLiveEvent;
import com.brivirel.mandala.coloring.book.R;

import d.b.q;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

class ReportAbusePickerViewModel extends BaseViewModel {

    private final MutableLiveData<List<ReportAbuseReasonItem>> pickerItems = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> dismissEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();

    /**
     * Starts as an empty string, which the filter in onReasonSelected skips, so no report goes out
     * until readArguments supplies a real id.
     */
    private final BehaviorSubject<String> mediaIdSubject = BehaviorSubject.createDefault("");
    private final ArtworkRepository mediaRepository;

    ReportAbusePickerViewModel(@NonNull ArtworkRepository mediaRepository) {
        this.mediaRepository = mediaRepository;
    }

    /**
     * A NetworkException becomes the check-internet message, and any other failure becomes the
     * generic message.
     */
    private void showError(@NonNull Throwable t) {
        errorMessage.postValue(t instanceof NetworkException ?
                R.string.check_internet : R.string.something_went_wrong);
        k.a.b_2.c(t);
    }

    @NonNull
    LiveData<Integer> getErrorMessage() {
        return errorMessage;
    }

    public q<Boolean> reportAbuse(String reason, String mediaId) throws Exception {
        return mediaRepository.reportAbuse(mediaId, reason);
    }

    /**
     * A null bundle or a missing or empty ARG_MEDIA_ID closes the picker at once instead of
     * waiting for an id.
     */
    void readArguments(@Nullable Bundle args) {
        final String mediaId = args != null ?
                args.getString("ARG_MEDIA_ID") : null;
        if (TextUtils.isEmpty(mediaId)) {
            dismissEvent.call();
        } else {
            mediaIdSubject.onNext(mediaId);
        }
    }

    @NonNull
    LiveData<Boolean> getDismissEvent() {
        return dismissEvent;
    }

    void onReasonSelected(String reason) {
        // "unknown" is the key of the cancel item built in start, so choosing it closes the picker
        // with false and sends no report.
        if ("unknown".equals(reason)) {
            dismissEvent.postValue(false);
            return;
        }

        // Every non-empty id the subject holds or later receives is reported with this reason. The
        // repository's Boolean result becomes the dismiss value, and failures go to showError.
        getCompositeDisposable().b(mediaIdSubject
                .filter(mediaId -> !TextUtils.isEmpty(mediaId))
                .flatMapMaybe(mediaId -> reportAbuse(reason, mediaId))
                .subscribe(dismissEvent::postValue, this::showError));
    }

    @NonNull
    LiveData<List<ReportAbuseReasonItem>> getPickerItems() {
        return pickerItems;
    }

    @Override
    protected void start() {
        super.start();
        // Items appear in the picker in this order. Each pairs a label resource with the reason
        // key sent to the repository, and the cancel entry comes last with the key "unknown".
        final List<ReportAbuseReasonItem> items = new ArrayList<>(11);
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_exploitation,
                        "child_abuse_exploitation"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_pornography,
                        "pornography"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_illegal_content,
                        "illegal_content"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_hate_speech,
                        "hate_speech"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_gore,
                        "gore_threats_violence"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_generally_inappropriate,
                        "generally_inappropriate"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_i_am_on_photo,
                        "i_am_on_photo"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_bullying,
                        "bullying_cyberbullying_harassment"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_infringement_of_property_rights,
                        "infringement_of_property_rights"));
        items.add(new ReportAbuseReasonItem(R.string.report_abuse_other,
                        "other"));
        items.add(new ReportAbuseReasonItem(R.string.btn_cancel,
                        "unknown"));
        pickerItems.setValue(items);
    }

}
