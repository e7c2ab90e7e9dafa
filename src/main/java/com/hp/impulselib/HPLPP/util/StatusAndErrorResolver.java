/*
 * Resolves a printer status code, optional system flags and optional battery level into a legacy
 * SprocketError and a printer status. The Builder fills in one instance. getError picks the LUZON
 * table or the default table by device type, and only the LUZON path can mark an error fatal.
 * getStatus reports PRINTING only while printing with battery above the threshold and no
 * low-supply flag; otherwise it converts the resolved error into a status.
 */
package com.hp.impulselib.HPLPP.util;

import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.ErrorState;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.util.SprocketError;

/**
 * Guaranteed Status & Error workflow between any Status or Error code and the
 * legacy Error system.
 */
public class StatusAndErrorResolver {
	
	public static final int IDLE = 1;
	public static final int PREPARING = 2;
	public static final int OUT_OF_PAPER = 3;
	public static final int PAPER_JAM = 4;
	public static final int CALIBRATING = 5;
	public static final int TRAY_OPEN = 6;
	public static final int PRINTING = 7;
	public static final int OVERHEATING = 8;
	public static final int SKIP_CUTTING = 9;
	public static final int OUT_OF_SUPPLIES = 10;
	public static final int REQUEST_TO_CLEANING = 11;
	public static final int END_OF_ROLL = 12;
	public static final int TRAY_MISALIGNED = 13;
	public static final int UNRECOVERABLE_ERROR = 14;
	public static final int BATTERY_CRITICAL = 15;
	public static final int PAPER_PICK = 16;
	public static final int MULTI_PAGE_PICK = 17; // 0x11
	/**
	 * NO_TRAY equals 12, so a switch cannot list it apart from END_OF_ROLL; both resolve to
	 * ErrorEndOfRoll.
	 */
	public static final int NO_TRAY = END_OF_ROLL; // Same as END_OF_ROLL
	
	/**
	 * isLowOnSupplies tests only this bit; for example, flags 0x13 give 0x13 & 0x10 = 0x10 > 0, so
	 * supplies count as low.
	 */
	private static final int LOW_SUPPLY_BIT_MASK = 0x10; // 16
	
	public static final int LOW_BATT_THRESHOLD = 10;

	private int statusCode;
	/**
	 * Boxed so that null means never set: null flags count as not low, and a null battery skips
	 * every low-battery check.
	 */
	private Integer systemFlags;
	private Integer batteryLevel;
	private SprocketDeviceType deviceType;
	
	private StatusAndErrorResolver() {
	}
	
	public static class Builder {
		/**
		 * Every setter mutates this one instance and build returns it directly, so setters called
		 * after build still change the returned resolver.
		 */
		private StatusAndErrorResolver mPrototype;
		
		/**
		 * deviceType must be non-null before getError runs, because switching on a null enum
		 * throws NullPointerException.
		 */
		public Builder(int statusCode, SprocketDeviceType deviceType) {
			mPrototype = new StatusAndErrorResolver();
			mPrototype.statusCode = statusCode;
			mPrototype.deviceType = deviceType;
		}
		
		public Builder setBatteryLevel(int level) {
			mPrototype.batteryLevel = level;
			return this;
		}
		
		public Builder setStatusCode(int statusCode) {
			mPrototype.statusCode = statusCode;
			return this;
		}
		
		public Builder setSystemFlags(int systemFlags) {
			mPrototype.systemFlags = systemFlags;
			return this;
		}
		
		public Builder setDeviceType(SprocketDeviceType type) {
			mPrototype.deviceType = type;
			return this;
		}
		
		public StatusAndErrorResolver build() {
			return mPrototype;
		}
	}
	
	public SprocketDeviceState.PrinterStatus getStatus() {
		if (statusCode == PRINTING) {
			// A null battery also falls through here. For example, status 7 with battery 10 fails
			// the check, the default table yields ErrorBatteryLowHplpp, and that error's status is
			// returned instead of PRINTING.
			if (batteryLevel != null && batteryLevel > LOW_BATT_THRESHOLD && !isLowOnSupplies()) {
				return SprocketDeviceState.PrinterStatus.PRINTING;
			}
		}
		
		return getError().getSprocketError().toPrinterStatus();
	}
	
	private boolean isLowOnSupplies() {
		return systemFlags != null && (systemFlags & LOW_SUPPLY_BIT_MASK) > 0;
	}
	
	public ErrorState getError() {
		// Stays false for every non-LUZON device, whatever error the default table yields.
		boolean fatal = false;
		SprocketError ibizaError;
		
		switch (deviceType) {
			case LUZON:
				ibizaError = buildLuzonError();
				switch (ibizaError) {
					case ErrorNone:
					case ErrorLowOnSupplies:
						fatal = false;
						break;
					default:
						fatal = true;
						break;
				}
				
				break;
			default:
				ibizaError = buildIbizaError();
				break;
		}
		
		return new ErrorState(ibizaError, fatal);
	}
	
	private SprocketError buildIbizaError() {
		
		switch (statusCode) {
			case IDLE:
			case PREPARING:
			case PRINTING:
				// A battery level of exactly 10 counts as low; a null level counts as fine.
				if (batteryLevel != null && batteryLevel <= LOW_BATT_THRESHOLD) {
					return SprocketError.ErrorBatteryLowHplpp;
				} else {
					return SprocketError.ErrorNone;
				}
			case OUT_OF_PAPER:
				return SprocketError.ErrorPaperEmpty;
			case PAPER_JAM:
				return SprocketError.ErrorPaperJam;
			case CALIBRATING:
				return SprocketError.ErrorCalibrating;
			case TRAY_OPEN:
				return SprocketError.ErrorCoverOpen;
			case OVERHEATING:
				return SprocketError.ErrorCooling;
			case SKIP_CUTTING:
				return SprocketError.ErrorSkipCutting;
			case REQUEST_TO_CLEANING:
				return SprocketError.ErrorRequestToCleaning;
			case END_OF_ROLL:
				return SprocketError.ErrorEndOfRoll;
			case BATTERY_CRITICAL:
				return SprocketError.ErrorBatteryLowHplpp;
			case PAPER_PICK:
				return SprocketError.ErrorPaperFeed;
			// OUT_OF_SUPPLIES, TRAY_MISALIGNED, UNRECOVERABLE_ERROR and MULTI_PAGE_PICK have no
			// case in this table, so they reach ErrorUnknown, as does any code outside 1 to 17.
			default:
				return SprocketError.ErrorUnknown;
		}
	}
	
	private SprocketError buildLuzonError() {
		
		switch (statusCode) {
			case IDLE:
			case PREPARING:
				// The LUZON table ignores battery level for these states and reports only the
				// low-supply flag.
				if (isLowOnSupplies()) {
					return SprocketError.ErrorLowOnSupplies;
				} else {
					return SprocketError.ErrorNone;
				}
			case PRINTING:
				if (isLowOnSupplies()) {
					return SprocketError.ErrorLowOnSupplies;
				} else {
					return SprocketError.ErrorNone;
				}
			case OUT_OF_PAPER:
				return SprocketError.ErrorPaperEmpty20;
			case PAPER_JAM:
				return SprocketError.ErrorPaperJam20;
			case CALIBRATING:
				return SprocketError.ErrorCalibrating;
			case TRAY_OPEN:
				return SprocketError.ErrorCoverOpen;
			case OVERHEATING:
				return SprocketError.ErrorCooling;
			case SKIP_CUTTING:
				return SprocketError.ErrorSkipCutting;
			case OUT_OF_SUPPLIES:
				return SprocketError.ErrorOutOfSupplies;
			case REQUEST_TO_CLEANING:
				return SprocketError.ErrorRequestToCleaning;
			case END_OF_ROLL:
				return SprocketError.ErrorEndOfRoll;
			case TRAY_MISALIGNED:
				return SprocketError.ErrorTrayMisaligned;
			case UNRECOVERABLE_ERROR:
				return SprocketError.ErrorUnrecoverableError;
			case BATTERY_CRITICAL:
				return SprocketError.ErrorBatteryLow20;
			// On LUZON a single pick failure maps to the paper-empty error, while a multi-page
			// pick maps to the feed error.
			case PAPER_PICK:
				return SprocketError.ErrorPaperEmpty20;
			case MULTI_PAGE_PICK:
				return SprocketError.ErrorPaperFeed20;
			default:
				return SprocketError.ErrorUnknown;
		}
	}
}
