/*
 * Runs the auction step: it asks Am3 for the spot's eCPM, scales it by the configured Am3
 * coefficient and asks the inter config for the auction ad units that go with that value. The
 * listener reports only success. When no unit comes back, param.winner is ADS_AM3G. Otherwise it
 * is INTERSTITIAL, and the units go into param.ad_units, so the follow-up command is chosen from
 * these params.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import android.text.TextUtils;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.ads.Optimizer;
import com.brivirel.am3.Am3;
import com.brivirel.am3.ImpressionListener;
import com.brivirel.am3.model.SpotType;
import com.ads.config.inter.AuctionAd;
import com.ads.config.inter.InterConfigSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class AuctionCommand extends Command {

	private int auctionId;

	AuctionCommand(State state) {
        // Ids come from a counter in State, so successive auctions get 0, 1, 2 and so on until
        // State.reset sets the counter back to 0.
        auctionId = state.nextAuctionId();
	}

	@Override
	public CommandType getType() {
		return CommandType.AUCTION;
	}

	enum Winner {
		INTERSTITIAL, ADS_AM3G
	}

	@Override
	public void execute(String spotType, CommandListener callback) {
		InterHelperLogger.debug("[%s] obtain ecpm for Spot [%s]", getType(), spotType);
		Am3.loadAdWithListener(spotType, new EcpmListener(this, spotType, callback));
	}

	/**
	 * Not holdable, so when processing is paused or has no user session, the processor drops it
	 * instead of parking it.
	 */
	@Override
	public boolean isHoldable() {
		return false;
	}

	private class EcpmListener implements ImpressionListener {

		private final Command command;
		private final CommandListener callback;

		private final Map<String, Object> params;

		EcpmListener(Command command, String spotType, CommandListener callback) {
			this.command = command;
			this.callback = callback;
			params = new HashMap<>();
			params.put("param.event_name", spotType);
		}

		@Override
		public void onImpression(SpotType type, String name, double ecpm) {
			// The null type and empty name are normalised only for the log line below.
			type = type != null ? type : SpotType.CUSTOM;
			name = TextUtils.isEmpty(name) ? "" : name;
			InterHelperLogger.debug("[%s] ECPM computed: %s - %s - %.3f", getType(), type, name, ecpm);
			final InterConfigSettings settings = Optimizer.getInstance().getInterConfig();
			// For example, an eCPM of 2.0 with a coefficient of 0.8 gives 1.6, and that value goes
			// to getAuctionAdsAbove together with this command's auction id.
			double adjEcpm = ecpm * settings.getAuctionAm3Coef();
			final LinkedList<AuctionAd> adUnits = settings.getAuctionAdsAbove(auctionId, adjEcpm);
			Winner winner;
			if (adUnits == null || adUnits.isEmpty()) {
				winner = Winner.ADS_AM3G;
				params.put("param.winner", winner);
			} else {
				InterHelperLogger.debug("[%s] Interstitial was found with [keys = %s]", getType(), adUnits);
				winner = Winner.INTERSTITIAL;
				params.put("param.winner", winner);
				params.put("param.ad_units", adUnits);
			}
			InterHelperLogger.debug("[%s] success with [winner = %s]", getType(), winner);
			callback.onSuccess(command, params);
		}
	}
}
