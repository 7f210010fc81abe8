package com.brivirel.ads.advertiser.interhelper2.command;

/**
 * Base class for all kind of commands
 */
public abstract class Command {

	public abstract void execute(String spotType, CommandListener callback);

	/**
	 * Holdable commands are kept in State while paused or without a session; others are dropped.
	 */
	public abstract boolean isHoldable();

	public abstract CommandType getType();
}
