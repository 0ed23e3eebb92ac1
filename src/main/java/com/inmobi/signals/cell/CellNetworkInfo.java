package com.inmobi.signals.cell;

import app.bootstrap.NativeBridge;

import java.util.Locale;

/**
 * Holds two numeric pairs and a lowercase label; -1 marks an unset value.
 */
public class CellNetworkInfo {
    private int primaryKey = -1;
    private int primarySub = -1;
    private int secondaryKey = -1;
    private int secondarySub = -1;
    private String label;

    public void setPrimaryKey(final int primaryKey) {this.primaryKey = primaryKey;}
    public void setPrimarySub(final int primarySub) {this.primarySub = primarySub;}
    public void setSecondaryKey(final int secondaryKey) {this.secondaryKey = secondaryKey;}
    public void setSecondarySub(final int secondarySub) {this.secondarySub = secondarySub;}

    public String getPrimaryPair() {
        if(primaryKey == -1 && primarySub == -1) {
            return null;
        } else {
            return primaryKey + NativeBridge.decode("") + primarySub;
        }
    }

    public String getSecondaryPair() {
        if(secondaryKey == -1 && secondarySub == -1) {
            return null;
        } else {
            return secondaryKey + NativeBridge.decode("") + secondarySub;
        }
    }

    public void setLabel(final String label) {
        if (null != label) {
            this.label = label.toLowerCase(Locale.ENGLISH);
        }
    }

    public String getLabel() {
        return label;
    }
}
