/*
 * Holds app-wide flags kept through Storage under one fixed ID; getInstance restores the saved
 * copy, or falls back to the field defaults (hello message on, lock screen allowed, logged-out
 * state off).
 */
package net.garsarex.passenger.mobile.android.model.config;

import net.garsarex.android.utils.model.Storage;

public class GlobalConfig extends Storage<GlobalConfig> {

	private boolean enableHelloMessage = true;
	private boolean allowToAppGoLockScreen = true;

	private boolean stateLogOut = false;

	@Override
	public String getStorageID() {
		return "__global_config__";
	}

	/**
	 * Each call constructs a new GlobalConfig, and a null restore result yields a default object.
	 */
	public static GlobalConfig getInstance() {
		GlobalConfig config = new GlobalConfig().restoreFromStorage();
		return config == null ? new GlobalConfig() : config;
	}

	public boolean isEnableHelloMessage() {
		return enableHelloMessage;
	}

	/**
	 * The setters only assign the field and return this for chaining; none of them writes to
	 * storage.
	 */
	public GlobalConfig setEnableHelloMessage(boolean enableWellComeMessage) {
		this.enableHelloMessage = enableWellComeMessage;
		return this;
	}

	public boolean isAllowToAppGoLockScreen() {
		return allowToAppGoLockScreen;
	}

	public GlobalConfig setAllowToAppGoLockScreen(boolean allowToAppGoLockScreen) {
		this.allowToAppGoLockScreen = allowToAppGoLockScreen;
		return this;
	}

	public boolean isStateLogOut() {
		return stateLogOut;
	}

	public GlobalConfig setStateLogOut(boolean stateLogOut) {
		this.stateLogOut = stateLogOut;
		return this;
	}
}
