/*
 * Turns an Android CellInfo into a cell key string, a dBm signal strength and a caller-given type,
 * and serialises them into a JSONObject. The constructor picks a branch by CellInfo subtype (GSM,
 * CDMA, WCDMA or LTE) and builds the key with formatCellKey or formatCdmaKey. The empty
 * constructor and setters let callers fill a record by hand instead.
 */
package com.inmobi.signals.cell;

import android.annotation.TargetApi;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;

import app.bootstrap.NativeBridge;

import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the class with three attributes.
 * These attributes are used to capture cell related information.
 * cellKey identifies the cell and is built differently for different cell types.
 * signalStrength provides information about network strength.
 * cellType provides a technology related information of the connected cell
 */
public class CellRecord {
    private static final String TAG = CellRecord.class.getSimpleName();

    private int cellType;
    private int signalStrength;
    private String cellKey;

    /**
     * Constructor for the empty object
     */
    public CellRecord() {
    }

    /**
     * Fields are set only for the four matched subtypes; any other type or null leaves cellType
     * and signalStrength at 0 and cellKey null, and the cellType argument goes unused.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public CellRecord(CellInfo cellInfo, String mcc, String mnc, int cellType) {
        if (cellInfo instanceof CellInfoGsm) {
            this.cellType = cellType;
            CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
            signalStrength = cellInfoGsm.getCellSignalStrength().getDbm();
            CellIdentityGsm cid = cellInfoGsm.getCellIdentity();
            // GSM has no scrambling code or physical cell id, so -1 and Integer.MAX_VALUE are
            // passed as the markers formatCellKey replaces with a placeholder.
            cellKey = formatCellKey(mcc, mnc, cid.getLac(), cid.getCid(), -1, Integer.MAX_VALUE);
        } else if (cellInfo instanceof CellInfoCdma) {
            this.cellType = cellType;
            CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
            signalStrength = cellInfoCdma.getCellSignalStrength().getDbm();
            CellIdentityCdma cellIdentityCdma = cellInfoCdma.getCellIdentity();
            // CDMA keys use system, network and base-station ids, so mnc is not used here.
            cellKey = formatCdmaKey(mcc, cellIdentityCdma.getSystemId(), cellIdentityCdma.getNetworkId(), cellIdentityCdma.getBasestationId());
        } else {
            // The SDK_INT check guards the WCDMA branch at run time, since the annotation alone
            // does not.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && cellInfo instanceof CellInfoWcdma) {
                this.cellType = cellType;
                CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                signalStrength = cellInfoWcdma.getCellSignalStrength().getDbm();
                CellIdentityWcdma cid = cellInfoWcdma.getCellIdentity();
                cellKey = formatCellKey(mcc, mnc, cid.getLac(), cid.getCid(), cid.getPsc(), Integer.MAX_VALUE);
            } else if (cellInfo instanceof CellInfoLte) {
                this.cellType = cellType;
                CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                signalStrength = cellInfoLte.getCellSignalStrength().getDbm();
                CellIdentityLte cid = cellInfoLte.getCellIdentity();
                // LTE puts its tracking area code and cell identity in the lac and cid slots and
                // its physical cell id in the pci slot, with psc set to -1.
                cellKey = formatCellKey(mcc, mnc, cid.getTac(), cid.getCi(), -1, cid.getPci());
            }
        }
    }

    public String formatCdmaKey(String mcc, int sid, int nid, int bsid) {
        return mcc + NativeBridge.decode("") + sid + NativeBridge.decode("") + nid + NativeBridge.decode("") + bsid;
    }

    /**
     * Fields are joined in order with decoded strings between them; psc of -1 and pci of
     * Integer.MAX_VALUE become a decoded placeholder, so a GSM cell gives mcc, mnc, lac and cid
     * followed by that placeholder twice.
     */
    public String formatCellKey(String mcc, String mnc, int lac, int cid, int psc, int pci) {
        return mcc + NativeBridge.decode("") + mnc + NativeBridge.decode("") + lac + NativeBridge.decode("")
                + cid + NativeBridge.decode("") + (psc == -1 ? NativeBridge.decode("") : psc) + NativeBridge.decode("")
                + (pci == Integer.MAX_VALUE ? NativeBridge.decode("") : pci);
    }

    public void setCellType(int cellType) {
        this.cellType = cellType;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    /**
     * Called when cell details are to be converted to the JSONObject.
     *
     * @return JSONObject containing the cell details
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a record without a cellKey has
            // no entry for it.
            json.put(NativeBridge.decode(""), cellKey);
            // A strength of Integer.MAX_VALUE is left out of the JSON rather than written as
            // 2147483647.
            if (signalStrength != Integer.MAX_VALUE) {
                json.put(NativeBridge.decode(""), signalStrength);
            }
            json.put(NativeBridge.decode(""), cellType);
        } catch (JSONException e) {
            // On JSONException the error is logged and the partly filled object is still returned.
            Logger.log(Logger.InternalLogLevel.INTERNAL, TAG,
                    NativeBridge.decode(""), e);

        }
        return json;
    }
}
