/*
 * Holds the shared flags and counters for interstitial processing. Its setters, recordAdShown and
 * reset notify observers after each call. isInterAllowed, checkAllowed and isAllowedForEvent
 * combine the inter config with the shown count and the last show time to enforce a per-session
 * cap and a minimum interval between ads. setHeldCommand parks a command for later.
 */
package com.brivirel.ads.advertiser.interhelper2.processing;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.command.Command;
import com.brivirel.ads.Optimizer;
import com.ads.config.inter.InterConfigSettings;

import java.util.Observable;

public class State extends Observable {

	/**
	 * Source of auction ids; it is incremented without notifying observers.
	 */
	private int auctionCount;
	private Command heldCommand;
	private boolean activeUserSession;

	private boolean disabledForSession;
	private boolean adsMessageShown;
	private boolean premium;
	private boolean paused;
	private int adsShownTimes;
	private long lastAdTimestamp;

	public State() {
	}

	public void setHeldCommand(Command heldCommand) {
		this.heldCommand = heldCommand;
		setChanged();
		notifyObservers();
	}

	public void setAdsMessageShown(boolean adsMessageShown) {
		this.adsMessageShown = adsMessageShown;
		setChanged();
		notifyObservers();
	}

	public void setDisabledForSession(boolean disabled) {
		disabledForSession = disabled;
		setChanged();
		notifyObservers();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		setChanged();
		notifyObservers();
	}

	public void setPremium(boolean premium) {
		this.premium = premium;
		setChanged();
		notifyObservers();
	}

	/**
	 * The count and the timestamp both change here, so one call advances the session cap and
	 * restarts the cooldown.
	 */
	public void recordAdShown() {
		adsShownTimes++;
		lastAdTimestamp = System.currentTimeMillis();
		setChanged();
		notifyObservers();
	}

	public int nextAuctionId() {
		// Post-increment, so the first call returns 0.
		return auctionCount++;
	}

	public boolean hasActiveUserSession() {
		return activeUserSession;
	}

	public boolean isAdsMessageShown() {
		return adsMessageShown;
	}

	public boolean isDisabledForSession() {
		return disabledForSession;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isPremium() {
		return premium;
	}

	/**
	 * Leaves heldCommand, premium and activeUserSession as they were. With the timestamp back at
	 * 0, isWithinCooldown is false for any interval shorter than the current epoch milliseconds.
	 */
	public void reset() {
		disabledForSession = false;
		adsMessageShown = false;
		paused = false;
		adsShownTimes = 0;
		lastAdTimestamp = 0l;
		auctionCount = 0;
		setChanged();
		notifyObservers();
	}

	public boolean isInterAllowed() {
		final InterConfigSettings config = Optimizer.getInstance().getInterConfig();
		long now = System.currentTimeMillis();
		long lastAdTimestamp = getLastAdTimestamp();
		// Computed only for the log line; the decision comes from the two checks below.
		long timeSinceLastInter = now - lastAdTimestamp;
		final boolean allowed = !isWithinCooldown() && !isShowLimitReached();
		InterHelperLogger.debug("[interShowed %d of %d], [%d of %d ms]", getAdsShownTimes(), config.getAdsPerSession(), timeSinceLastInter, config.getAdsInterval());
		return allowed;
	}

	@Override
	public String toString() {
		return "State{" +
				"mDisabledForCurrentSession=" + disabledForSession +
				", mAdsAppMessageShowed=" + adsMessageShown +
				", mPremium=" + premium +
				", mPaused=" + paused +
				", mHeldCommand=" + heldCommand +
				", mAdsShowedTimes=" + adsShownTimes +
				", mLastAdTimestamp=" + lastAdTimestamp +
				", mActiveUserSession=" + activeUserSession +
				", mAuctionCount=" + auctionCount +
				'}';
	}

	public int getAdsShownTimes() {
		return adsShownTimes;
	}

	public Command getHeldCommand() {
		return heldCommand;
	}

	public long getLastAdTimestamp() {
		return lastAdTimestamp;
	}

	public boolean isWithinCooldown() {
		// Example: with an interval of 60000 ms and the last ad 45000 ms ago, 45000 < 60000, so
		// the state is still in cooldown.
		return System.currentTimeMillis() - getLastAdTimestamp() < Optimizer.getInstance().getInterConfig().getAdsInterval();
	}

	public boolean isShowLimitReached() {
		// Example: with 3 ads per session, the third recorded show makes this true.
		return getAdsShownTimes() >= Optimizer.getInstance().getInterConfig().getAdsPerSession();
	}

	public boolean isAllowedForEvent(String event) {
		return checkAllowed(event, false);
	}

	public boolean checkAllowed(String event, boolean force) {
		final InterConfigSettings settings = Optimizer.getInstance().getInterConfig();
		boolean allowed;
		// Because && binds tighter than ||, force skips the enabled and per-event switches but not
		// the caps.
		if (force || settings.isEnabled() && settings.isEventEnabled(event)) {
			// check frequency cap and session cap
			allowed = isInterAllowed();
			InterHelperLogger.debug("[event = %s]:%s", event, allowed ? "allowed" : "skipped");
		} else {
			InterHelperLogger.debug("[event = %s]:skipped [interAdsEnabled = %s], [spotEnabled = %s]", event, settings.isEnabled(), settings.isEventEnabled(event));
			allowed = false;
		}
		return allowed;
	}

	public void setActiveUserSession(boolean active) {
		// Returning early on an unchanged value avoids a notification; the other setters notify
		// even when nothing changed.
		if (activeUserSession == active) {
			return;
		}
		this.activeUserSession = active;
		setChanged();
		notifyObservers();
	}
}
