/*
 * Both calls first look up the device's registration through SocialDataSource and then call
 * SocialService with its device id. observeReferrals asks for the referral list and reduces it to
 * a list of ids. claimRewards posts the given ids as claimed. Neither call keeps state between
 * uses, and both are cold Rx chains, so nothing is requested until something subscribes.
 */
package com.brivirel.coloring_book.data.repository.referral;

import com.brivirel.coloring_book.data.api.social.SocialService;
import com.brivirel.coloring_book.data.model.social.remote.data.ReferralInstallListData;
import com.brivirel.coloring_book.data.model.social.remote.request.ReferralRewardClaimedRequest;
import com.brivirel.coloring_book.data.model.social.remote.request.RegisteredRequest;
import com.brivirel.coloring_book.social.datasource.SocialDataSource;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Observable;

/**
 * The installs that this device's referral link brought, as the social server lists them, and the
 * claim of their reward.
 */
public class ReferralRepository {
    private final SocialService socialService;
    private final SocialDataSource registrations;

    public ReferralRepository(SocialService socialService, SocialDataSource registrations) {
        this.socialService = socialService;
        this.registrations = registrations;
    }

    /**
     * The referred installs whose reward is not claimed yet.
     */
    public Observable<List<String>> observeReferrals() {
        return registrations.getDeviceRegistration()
                .flatMap(registration -> socialService.getReferralsList(new RegisteredRequest(registration.getDeviceId())))
                .map(response -> {
                    ReferralInstallListData data = response.getData();
                    // A response with no data, or data without rewarded ids, gives an empty list
                    // instead of null, so a subscriber always receives a list.
                    return data == null || data.getRewardedIds() == null ? new ArrayList<String>() : data.getRewardedIds();
                })
                .toObservable();
    }

    /**
     * Marks the installs rewarded; answers how many were claimed.
     */
    public Maybe<Integer> claimRewards(List<String> installIds) {
        // An empty list answers 0 at once, without looking up the registration or calling the
        // server.
        if (installIds.isEmpty()) {
            return Maybe.just(0);
        }
        // The count is the size of the list that was sent, not a number from the server. If no
        // registration is found, the Maybe completes empty.
        return registrations.getDeviceRegistration()
                .flatMap(registration -> socialService.saveRewardClaimed(
                        new ReferralRewardClaimedRequest(registration.getDeviceId(), installIds)))
                .map(response -> installIds.size());
    }
}
