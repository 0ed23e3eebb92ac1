/*
 * Stores operator codes given one at a time through setters and joins each MCC and MNC pair into
 * one operator string on request.
 */
package com.inmobi.signals.cell;

import app.bootstrap.NativeBridge;

import java.util.Locale;

/**
 * Holds the network and SIM operators' country (MCC) and network (MNC) codes and the network's lowercase country ISO code; -1 marks an unset value.
 */
public class CellNetworkInfo {
    private int networkMcc = -1;
    private int networkMnc = -1;
    private int simMcc = -1;
    private int simMnc = -1;
    private String countryIso;

    public void setNetworkMcc(final int networkMcc) {this.networkMcc = networkMcc;}
    public void setNetworkMnc(final int networkMnc) {this.networkMnc = networkMnc;}
    public void setSimMcc(final int simMcc) {this.simMcc = simMcc;}
    public void setSimMnc(final int simMnc) {this.simMnc = simMnc;}

    public String getNetworkOperator() {
        // Null is returned only when both codes are unset; if one is set, the other appears as -1,
        // e.g. MCC 310 with no MNC gives 310, the decoded string, then -1.
        if(networkMcc == -1 && networkMnc == -1) {
            return null;
        } else {
            return networkMcc + NativeBridge.decode("") + networkMnc;
        }
    }

    public String getSimOperator() {
        if(simMcc == -1 && simMnc == -1) {
            return null;
        } else {
            return simMcc + NativeBridge.decode("") + simMnc;
        }
    }

    public void setCountryIso(final String countryIso) {
        // A null argument is ignored and the earlier value kept; Locale.ENGLISH keeps lowercasing
        // the same on any device locale.
        if (null != countryIso) {
            this.countryIso = countryIso.toLowerCase(Locale.ENGLISH);
        }
    }

    public String getCountryIso() {
        return countryIso;
    }
}
