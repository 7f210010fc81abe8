/*
 * Shows an Am3 ad spot for an event and reports the outcome to a CommandListener. execute hands
 * Am3.loadAd a listener that turns the spot's closed callback into success and its no-message and
 * showing-failed callbacks into failure, each time passing back a params map that carries the
 * event name.
 */
package com.brivirel.ads.advertiser.interhelper2.command;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.am3.Am3;
import com.brivirel.am3.SpotListenerAdapter;
import com.brivirel.am3.model.SpotType;

import java.util.HashMap;
import java.util.Map;

class AdsAm3gCommand extends Command {

	public AdsAm3gCommand() {
	}

	@Override
	public void execute(String spotType, CommandListener callback) {
		InterHelperLogger.debug("[%s] activate Ads Spot [%s]", getType(), spotType);
		Am3.loadAd(spotType, new Am3gListener(this, spotType, callback));
	}

	@Override
	public CommandType getType() {
		return CommandType.ADS_AM3G;
	}

	/**
	 * Holdable, so CommandProcessor parks it in State when processing is paused or no user session
	 * is active, instead of dropping it.
	 */
	@Override
	public boolean isHoldable() {
		return true;
	}

	private class Am3gListener extends SpotListenerAdapter {

		private final Command command;
		private final CommandListener callback;

		private final Map<String, Object> params;

		private Am3gListener(Command command, String spotType, CommandListener callback) {
			this.command = command;
			this.callback = callback;
			// CommandProcessor reads param.event_name from every result map to pick the next
			// dispatch, so it is set once here for all three callbacks.
			params = new HashMap<>();
			params.put("param.event_name", spotType);
		}

		@Override
		public void onNoMessage(SpotType type, String name) {
			InterHelperLogger.debug("[%s] failed with No Message", command.getType());
			callback.onFailure(command, params);
		}

		@Override
		public void onMessageClosed(SpotType type, String name) {
			InterHelperLogger.debug("[%s] success with Message Closed", command.getType());
			callback.onSuccess(command, params);
		}

		@Override
		public void onShowingFailed(SpotType type, String name) {
			InterHelperLogger.debug("[%s] failed with Showing Failed", command.getType());
			callback.onFailure(command, params);
		}
	}
}
