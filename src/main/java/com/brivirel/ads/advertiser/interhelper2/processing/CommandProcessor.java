/*
 * Runs one command chain at a time. process starts a command only when none is pending. dispatch
 * checks pause, the user session and the gate Condition before executing the command.
 * ResultListener turns each result into either a follow-up command from the CommandFactory or the
 * end of the chain. The pending slot stays set from execute until a terminal result clears it, so
 * events that arrive in the meantime are dropped.
 */
package com.brivirel.ads.advertiser.interhelper2.processing;

import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger;
import com.brivirel.ads.advertiser.interhelper2.command.Command;
import com.brivirel.ads.advertiser.interhelper2.command.CommandFactory;
import com.brivirel.ads.advertiser.interhelper2.command.CommandListener;
import com.brivirel.ads.advertiser.interhelper2.condition.Condition;
import com.brivirel.ads.advertiser.interhelper2.condition.ConditionFactory;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class is responsible for Command processing: all command dispatching,
 * gate-controlling and dispatching follow-up command takes place here.
 * Each new dispatched command is being executed only if the previous one
 * has finished.
 */
public class CommandProcessor implements Observer {

	/**
	 * Holds a command while a chain is running; process refuses new commands until a terminal
	 * result, a skip, a hold or a drop resets it to null.
	 */
	private AtomicReference<Command> pendingCommand;

	private State state;

	private ConditionFactory gateFactory;

	private CommandFactory commandFactory;

	private CommandListener listener;

	public CommandProcessor(State state, ConditionFactory gateFactory, CommandFactory commandFactory) {
		this.state = state;
		this.state.addObserver(this);
		this.gateFactory = gateFactory;
		this.commandFactory = commandFactory;
		this.pendingCommand = new AtomicReference<>(null);
		this.listener = new ResultListener();
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof State) {
			// This only logs the change; dispatch reads the pause and session flags itself when it
			// runs.
			state = (State) observable;
			InterHelperLogger.debug("[CommandProcessor] received State change");
			InterHelperLogger.logState(state);
		}
	}

	/**
	 * Dispatch command in respect of Condition of command dispatching
	 * and Holdable property.
	 */
	private void dispatch(String spotType, Command command) {
		// Set before execute, so a result callback that arrives synchronously from execute can
		// still clear or replace the slot afterwards.
		pendingCommand.set(command);
		// The gate is built on each dispatch from the command type, the current state and the
		// event, and it is consulted only when processing is not paused and a user session is
		// active.
		Condition condition = gateFactory.create(command.getType(), state, spotType);
		final boolean paused = state.isPaused();
		final boolean hasActiveUserSession = state.hasActiveUserSession();
		if (!paused && hasActiveUserSession) {
			if (condition.isSatisfied()) {
				InterHelperLogger.debug("[CommandProcessor] process [command = %s, event = %s]", command.getType(), spotType);
				// the command stays pending until its listener reports the result
				command.execute(spotType, listener);
				return;
			} else {
				InterHelperLogger.debug("[CommandProcessor] can't process [command = %s, event = %s] - skip", command.getType(), spotType);
			}
		} else if (command.isHoldable()) {
			InterHelperLogger.debug("[CommandProcessor] State is [paused = %b, hasActiveUserSession = %b] - hold [command = %s]", state.isPaused(), state.hasActiveUserSession(), command.getType());
			state.setHeldCommand(command);
		} else {
			InterHelperLogger.debug("[CommandProcessor] State is [paused = %b, hasActiveUserSession = %b] - can't hold [command = %s]", state.isPaused(), state.hasActiveUserSession(), command.getType());
		}
		// Reached when the gate rejects the command or it is held or dropped, so the chain ends
		// here.
		pendingCommand.set(null);
	}

	public void process(String spotType, Command command) {
		// A second event that arrives while a chain runs is logged and discarded, not queued.
		Command pendingCommand = this.pendingCommand.get();
		if (pendingCommand == null) {
			dispatch(spotType, command);
		} else {
			InterHelperLogger.debug("[CommandProcessor] can't process [command = %s] - command %s in progress", command.getType(), pendingCommand.getType());
		}
	}

	private class ResultListener implements CommandListener {

		@Override
		public void onFailure(Command command, Map<String, Object> params) {
			InterHelperLogger.debug("[CommandProcessor] fail [command = %s, params = %s]", command.getType(), params.toString());
			// Every command must put param.event_name in its params, because it is read here
			// without a null check.
			String eventName = params.get("param.event_name").toString();
			// A hold dispatches the same command again; while the state is still paused or has no
			// session, dispatch parks it in State and frees the slot.
			if (params.containsKey("param.hold") && (Boolean) params.get("param.hold")) {
				dispatch(eventName, command);
				return;
			}
			// Failures of CUSTOM_SPOT and AUCTION_INTERSTITIAL continue the chain with whatever
			// the factory builds next; the other three types end it.
			switch (command.getType()) {
				case CUSTOM_SPOT:
					dispatch(eventName, commandFactory.createNext(state, command, params));
					break;
				case AUCTION:
				case REGULAR_INTERSTITIAL:
				case ADS_AM3G:
					pendingCommand.set(null);
					break;
				case AUCTION_INTERSTITIAL:
					dispatch(eventName, commandFactory.createNext(state, command, params));
					break;
				default:
					throw new IllegalArgumentException("unknown command type");
			}

		}

		@Override
		public void onSuccess(Command command, Map<String, Object> params) {
			InterHelperLogger.debug("[CommandProcessor] success [command = %s, params = %s]", command.getType(), params.toString());
			String eventName = params.get("param.event_name").toString();
			switch (command.getType()) {
				case AUCTION:
					// On auction success the params carry param.winner and, for INTERSTITIAL,
					// param.ad_units. The return skips the clear below, so the slot set by the new
					// dispatch stays.
					dispatch(eventName, commandFactory.createNext(state, command, params));
					return;
				case AUCTION_INTERSTITIAL:
					// Each shown ad counts towards the session cap and restarts the cooldown
					// through recordAdShown.
					state.recordAdShown();
					break;
				case REGULAR_INTERSTITIAL:
					state.recordAdShown();
					break;
				case ADS_AM3G:
					state.recordAdShown();
					// ADS_AM3G also marks the Am3 message as shown in State.
					state.setAdsMessageShown(true);
					break;
				case CUSTOM_SPOT:
					state.recordAdShown();
					break;
				default:
					throw new IllegalArgumentException("unknown command type");
			}
			pendingCommand.set(null);
		}
	}
}
