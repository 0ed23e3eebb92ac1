/*
 * Reads carrier and cell-tower data from the platform telephony service and turns it into string
 * maps and CellRecord objects. Each public entry point first checks a SignalsManager config
 * switch, and for cell data also a permission check. If either fails it returns an empty map, an
 * empty list or null. parseOperator is shared by every path and splits the operator string into a
 * numeric MCC and MNC, with -1 meaning unparsed. Cell lookups prefer getAllCellInfo on API 17 and
 * later, and fall back to CellLocation or NeighboringCellInfo when that list is null or the
 * platform is older.
 */
package com.inmobi.signals.cell;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import strings.StringDecoder;

import com.inmobi.commons.core.utilities.Logger;
import com.inmobi.commons.core.utilities.PermissionChecker;
import com.inmobi.signals.SignalsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class CellSignals {

	private static final String logTag = CellSignals.class.getSimpleName();

	public static Map<String, String> getNetworkInfo() {
		Map<String, String> map = new HashMap<String, String>();
		Context context = com.inmobi.commons.a.SdkContext.getContext();
		// A null context or a disabled carrier switch yields an empty map, so callers must treat a
		// missing entry as no data.
		if (context == null || !SignalsManager.getInstance().getConfig().isCarrierInfoEnabled()) {
			return map;
		}
		int configInfo = SignalsManager.getInstance().getConfig().getCarrierInfoFlags();
		// flag 2 excludes the network operator, flag 1 the SIM operator
		boolean excludeNetworkOperator = hasFlag(configInfo, 2);
		boolean excludeSimOperator = hasFlag(configInfo, 1);
		CellNetworkInfo info = new CellNetworkInfo();

		TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
		int[] nwOperator, simOperator;
		
		// When the network operator is excluded, its MCC, MNC and country ISO are never set on
		// info, so the map gets whatever CellNetworkInfo returns for unset fields.
		if (!excludeNetworkOperator) {
			nwOperator = parseOperator(manager.getNetworkOperator());
			info.setNetworkMcc(nwOperator[0]);
			info.setNetworkMnc(nwOperator[1]);
			info.setCountryIso(manager.getNetworkCountryIso());
		}

		if (!excludeSimOperator) {
			simOperator = parseOperator(manager.getSimOperator());
			info.setSimMcc(simOperator[0]);
			info.setSimMnc(simOperator[1]);
		}

		// These puts run whether or not either operator was excluded.
		map.put(StringDecoder.decode(""), info.getNetworkOperator());
		map.put(StringDecoder.decode(""), info.getSimOperator());
		map.put(StringDecoder.decode(""), info.getCountryIso());
		return map;
	}

	/**
	 * Returns true only when all bits of flagsToCheck are set in flags; for example, flags 2 with
	 * mask 3 gives false.
	 */
	private static boolean hasFlag(int flags, int flagsToCheck){
		return (flags & flagsToCheck) == flagsToCheck;
	}
	
	/**
	 * MCC is taken from the first three characters and MNC from the rest, so "310260" gives {310,
	 * 260}; any failure leaves {-1, -1}.
	 */
	private static int[] parseOperator(String telOperator) {
		int[] values = new int[] { -1, -1 };
		if (telOperator != null && !telOperator.equals(StringDecoder.decode(""))) {
			try {
				int mcc = Integer.parseInt(telOperator.substring(0, 3));
				int mnc = Integer.parseInt(telOperator.substring(3));
				// Both values are assigned only after both parses succeed, so a half-filled result
				// cannot occur: "310" fails at the MNC parse and "31" at the substring, and both
				// give {-1, -1}.
				values[0] = mcc;
				values[1] = mnc;
			} catch (IndexOutOfBoundsException e) {
				Logger.log(Logger.InternalLogLevel.INTERNAL, logTag,
						StringDecoder.decode(""), e);
			} catch (NumberFormatException e) {
				Logger.log(Logger.InternalLogLevel.INTERNAL, logTag,
						StringDecoder.decode(""), e);
			}
		}
		return values;
	}
	
	/**
	 * Returns null unless the connected-cell switch is on and a location permission is held;
	 * buildCellRecord may also return null.
	 */
	public static CellRecord getCellRecord() {
		if (SignalsManager.getInstance().getConfig().isConnectedCellEnabled()
				&& hasLocationPermission()) {
			return buildCellRecord();
		}
		return null;
	}
	
	/**
	 * Gives an empty map when no record is available, and otherwise one entry holding the record's
	 * JSON text.
	 */
	public static Map<String, String> getCellRecordMap() {
		CellRecord cr = getCellRecord();
		Map<String, String> map = new HashMap<String, String>();
		if (cr != null) {
			map.put(StringDecoder.decode(""), cr.toJson().toString());
		}
		return map;
	}
	
	/**
	 * True if either of the two permission checks passes; always false when there is no context.
	 */
	private static boolean hasLocationPermission() {
		boolean fineLocation = false;
		boolean coarseLocation = false;
		Context context = com.inmobi.commons.a.SdkContext.getContext();
		if (context != null) {
			fineLocation = PermissionChecker.hasPermission(context, StringDecoder.decode(""), StringDecoder.decode(""));
			coarseLocation = PermissionChecker.hasPermission(context, StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return fineLocation || coarseLocation;
	}
	
	private static CellRecord buildCellRecord() {
		CellRecord cellRecord = null;
		CellLocation cellLocation;
		Context context = com.inmobi.commons.a.SdkContext.getContext();
		if (context != null) {			
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
			// The network MCC and MNC are passed on as strings, so an unparsed value becomes "-1".
			int[] mccMncValues = parseOperator(telephonyManager.getNetworkOperator());
			String mcc = String.valueOf(mccMncValues[0]);
			String mnc = String.valueOf(mccMncValues[1]);

			use_All_cell_Info_Method: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
				if (cellInfoList == null) {
					break use_All_cell_Info_Method;
				}

				CellInfo registeredCellInfo = null;

				// The loop stops at the first registered entry, but if none is registered it
				// leaves the last entry in place, which is why isRegistered is checked again
				// below.
				for (int i = 0; i < cellInfoList.size(); i++) {
					registeredCellInfo = cellInfoList.get(i);
					if (registeredCellInfo.isRegistered()) {
						break;
					}
				}
				
				// An empty list leaves registeredCellInfo null, and an unregistered last entry
				// fails the check; both cases drop to the CellLocation fallback.
				if (registeredCellInfo != null && registeredCellInfo.isRegistered()) {
					cellRecord = new CellRecord(registeredCellInfo, mcc, mnc,
							telephonyManager.getNetworkType());
					return cellRecord;

				}

			}

			cellLocation = telephonyManager.getCellLocation();
			// The fallback needs both a location and a parsed network MCC, and returns null if
			// either is missing.
			if (cellLocation == null || mccMncValues[0] == -1) {
				return null;
			}

			cellRecord = new CellRecord();
			if (cellLocation instanceof CdmaCellLocation) {
				CdmaCellLocation cdma = (CdmaCellLocation) cellLocation;
				// Integer.MAX_VALUE marks the signal strength as unknown, since CellLocation
				// carries none.
				cellRecord.setSignalStrength(Integer.MAX_VALUE);
				cellRecord.setCellType(telephonyManager.getNetworkType());
				// CDMA keys are built from the MCC and the system, network and base station IDs,
				// with no MNC.
				cellRecord.setCellKey(cellRecord.formatCdmaKey(mcc,
						cdma.getSystemId(), cdma.getNetworkId(),
						cdma.getBaseStationId()));
			} else {
				// Any location that is not CDMA is treated as GSM by this cast.
				GsmCellLocation gsm = (GsmCellLocation) cellLocation;
				cellRecord.setSignalStrength(Integer.MAX_VALUE);
				cellRecord.setCellType(telephonyManager.getNetworkType());
				cellRecord.setCellKey(cellRecord.formatCellKey(mcc, mnc,
						gsm.getLac(), gsm.getCid(), gsm.getPsc(),
						Integer.MAX_VALUE));
			}
		}
		return cellRecord;
	}

	/**
	 * Takes the final record from collectCellRecords and wraps its JSON in a one-element array; an
	 * empty list gives an empty map.
	 */
	public static Map<String, String> getLastCellMap() {
		List<CellRecord> cellRecordList = collectCellRecords();
		Map<String, String> map = new HashMap<String, String>();
		if (cellRecordList != null && !cellRecordList.isEmpty()) {
			JSONArray array = new JSONArray();
			CellRecord lastCellRecord = cellRecordList.get(cellRecordList.size()-1);
			array.put(lastCellRecord.toJson());
			map.put(StringDecoder.decode(""), array.toString());
		}
		return map;
	}
	
	/**
	 * Returns cells the device is not registered on. The list is empty when the context, the
	 * permission or the neighboring-cells switch is missing.
	 */
	public static List<CellRecord> collectCellRecords() {
		List<CellRecord> currentCells = new ArrayList<CellRecord>();
		if (!com.inmobi.commons.a.SdkContext.hasContext() || !hasPhonePermission() || !SignalsManager.getInstance().getConfig().isNeighboringCellsEnabled()) {
			return currentCells;
		}
		Context context = com.inmobi.commons.a.SdkContext.getContext();
		if (context == null) {
			return currentCells;
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
		int[] mccMncValues = parseOperator(telephonyManager.getNetworkOperator());
		String mcc = String.valueOf(mccMncValues[0]);
		String mnc = String.valueOf(mccMncValues[1]);

		// When getAllCellInfo gives a list, the result is returned from inside this block and the
		// NeighboringCellInfo path is never reached, even if every entry was registered and the
		// list ends up empty.
		use_All_cell_Info_Method: if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
			if (cellInfoList == null) {
				break use_All_cell_Info_Method;
			}
			for (CellInfo cellInfo : cellInfoList) {
				// Registered entries are skipped, so only cells the device is not registered on
				// are kept.
				if (cellInfo.isRegistered()) {
					continue;
				}
				currentCells.add(new CellRecord(cellInfo, mcc, mnc, telephonyManager.getNetworkType()));
			}
			return currentCells;
		}

		List<NeighboringCellInfo> neighboringCellInfo = telephonyManager.getNeighboringCellInfo();
		if (neighboringCellInfo == null || neighboringCellInfo.isEmpty()) {
			return currentCells;
		}
		// Only the first neighboring cell is collected.
		for (NeighboringCellInfo cellInfo : neighboringCellInfo) {
			CellRecord cellRecord = new CellRecord();
			int networkType = cellInfo.getNetworkType();
			cellRecord.setCellType(networkType);
			// UNKNOWN_RSSI maps to the same Integer.MAX_VALUE marker used for unknown strength in
			// buildCellRecord.
			if (cellInfo.getRssi() == NeighboringCellInfo.UNKNOWN_RSSI) {
				cellRecord.setSignalStrength(Integer.MAX_VALUE);
			} else {
				if (isHighSpeedNetwork(networkType)) {
					// High-speed types offset the raw value by -116, so a raw 30 gives -86.
					cellRecord.setSignalStrength(-116 + cellInfo.getRssi());
				} else {
					// Other types use -113 + 2 × raw, so a raw 15 gives -83.
					cellRecord.setSignalStrength(-113 + 2* cellInfo.getRssi());
				}
			}
			// No PSC is read from NeighboringCellInfo here, so -1 is passed in its place.
			cellRecord.setCellKey(cellRecord.formatCellKey(mcc, mnc,
					cellInfo.getLac(), cellInfo.getCid(), -1,
					Integer.MAX_VALUE));
			currentCells.add(cellRecord);
			return currentCells;
		}
		return currentCells;
	}

	/**
	 * True only for the five UMTS-family types listed first; every other type, including LTE and
	 * unlisted values, returns false and uses the -113 formula.
	 */
	private static boolean isHighSpeedNetwork(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			return false;
		}
	}
	
	/**
	 * Requires a context and one permission check to pass; collectCellRecords calls this before it
	 * touches the telephony service.
	 */
	private static boolean hasPhonePermission() {
		return com.inmobi.commons.a.SdkContext.hasContext()
				&& PermissionChecker.hasPermission(com.inmobi.commons.a.SdkContext.getContext(), StringDecoder.decode(""), StringDecoder
						.decode(""));
	}
}
