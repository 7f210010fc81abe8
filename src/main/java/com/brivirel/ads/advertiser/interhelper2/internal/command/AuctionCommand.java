/*
 * Works out which ad wins an interstitial auction for a spot. requestEcpm asks EcpmProvider for
 * the spot's eCPM and hands it an EcpmCallback. When the value arrives, the callback scales it by
 * the configured multiplier and asks InterstitialConfig for ad units under the context's main
 * placement id. It then records the winner in a params map and returns that map through the
 * CommandCallback.
 */
package com.brivirel.ads.advertiser.interhelper2.internal.command;

import com.brivirel.ads.AdsManager;
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.internal.InterHelperContext;
import com.brivirel.am3.EcpmListener;
import com.brivirel.am3.EcpmProvider;
import com.brivirel.am3.model.SpotType;
import com.ads.config.inter.InterstitialConfig;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Command computes ecpm for a spot and returns AuctionWinner using computed value
 */
class AuctionCommand extends BaseCommand {

    /**
     * Main placement id, read once from the context when the command is built. Config lookups use
     * this id, not the spot id passed to requestEcpm.
     */
    private int placementId;

    /**
     * @param context provides the main placement id, see {@link InterHelperContext#getPlacementId()}
     */
    AuctionCommand(InterHelperContext context) {
        super();
        this.placementId = context.getPlacementId();
    }

    @Override
    public CommandType getType() {
        return CommandType.AUCTION;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public void requestEcpm(final String placementId, final CommandCallback callback) {
        InterHelperLogger.debug("[%s] obtain ecpm for Spot [%s]", getType(), placementId);
        // The result comes back through EcpmCallback.onEcpmComputed. This command is passed along
        // so the callback can report it as the source.
        EcpmProvider.requestEcpm(placementId, new EcpmCallback(this, placementId, callback));
    }

    enum AuctionWinner {
        INTERSTITIAL, ADS_AM3G
    }

    /**
     * Inner, not static, so it can reach the outer getType and placementId. Each request gets its
     * own callback and its own params map.
     */
    private class EcpmCallback implements EcpmListener {

        private final BaseCommand command;
        private final CommandCallback callback;
        private final Map<String, Object> params;

        EcpmCallback(BaseCommand command, String placementId, CommandCallback callback) {
            this.command = command;
            this.callback = callback;

            this.params = new HashMap<>();
            // The spot id from requestEcpm is reported under the event name key.
            this.params.put("param.event_name", placementId);
        }

        @Override
        public void onEcpmComputed(SpotType spotType, String placementId, double value) {
            InterHelperLogger.debug("[%s] ECPM computed: %s - %s - %.3f", getType(), spotType, placementId, value);
            InterstitialConfig config = AdsManager.getInstance().getInterstitialConfig();

            AuctionWinner winner;
            // The raw eCPM is scaled before lookup. For example, a value of 2.0 with a multiplier
            // of 1.5 asks for ad units at 3.0.
            LinkedList<String> interstitialKeys = config.getAdUnits(AuctionCommand.this.placementId, value * config.getEcpmMultiplier());
            // A null or empty list both give the win to ADS_AM3G, and no ad units are put in
            // params.
            if (interstitialKeys == null || interstitialKeys.isEmpty()) {
                winner = AuctionWinner.ADS_AM3G;
                params.put("param.winner", AuctionWinner.ADS_AM3G);
            } else {
                InterHelperLogger.debug("[%s] Interstitial was found with [keys = %s]", getType(), interstitialKeys);
                winner = AuctionWinner.INTERSTITIAL;
                params.put("param.winner", AuctionWinner.INTERSTITIAL);
                params.put("param.ad_units", interstitialKeys);
            }
            InterHelperLogger.debug("[%s] success with [winner = %s]", getType(), winner);
            // Both branches end here, so a computed eCPM always reports success. The winner is
            // stored as the enum constant, not as a string.
            callback.onSuccess(command, params);
        }
    }
}
