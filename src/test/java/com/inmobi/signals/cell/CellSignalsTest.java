/*
 * Tests how CellSignals reads carrier and cell data through a TelephonyManager shadow. setUp
 * routes the SDK context's telephony lookup to that shadow, grants location permissions and
 * applies a default SignalsConfig. It also sets an LTE network with operator 310260 and country
 * US. The first test feeds a registered LTE cell and an unregistered GSM neighbour. The second
 * test clears the cell list so the legacy cell location is used, then narrows the carrier flags
 * and denies the permission.
 */
package com.inmobi.signals.cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.inmobi.signals.SignalsConfig;
import com.inmobi.signals.SignalsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CellSignalsTest {
    private Application app;
    /**
     * Kept as a field so the ContextWrapper in setUp returns this same shadowed instance.
     */
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // the service name the code asks for is a hidden string (""): the SDK context hands out the telephony service for it
        com.inmobi.commons.a.SdkContext.a(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "".equals(name) ? telephony : super.getSystemService(name);
            }
        });
        // Two permission names are granted, the empty one and fine location; denying the empty one
        // later is enough to stop cell collection.
        shadowOf(app).grantPermissions("", Manifest.permission.ACCESS_FINE_LOCATION);
        // A plain SignalsConfig gives the default flags, under which network info is read.
        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig());
        shadowOf(telephony).setNetworkOperator("310260");
        shadowOf(telephony).setNetworkCountryIso("US");
        shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @Test
    public void collectsNetworkInfoConnectedAndNeighbourCells() {
        CellInfo registered = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(7).setTac(8).setPci(9).build()).build();
        CellInfo neighbour = CellInfoGsmBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setCid(3).setLac(4).build()).build();
        // The neighbour is listed ahead of the registered cell, so position in the list does not
        // decide which cell is reported.
        shadowOf(telephony).setAllCellInfo(Arrays.asList(neighbour, registered));

        // every key is "": the last value put under it stays (country iso, lowercased; the cell type)
        assertEquals("us", CellSignals.getNetworkInfo().get(""));
        // 13 equals TelephonyManager.NETWORK_TYPE_LTE, the network type set in setUp; the fallback
        // test below also gets 13 from a GSM location.
        assertEquals("{\"\":13}", CellSignals.getCellRecordMap().get(""));
        // Two cells are listed, but only one record is collected.
        assertEquals(1, CellSignals.collectCellRecords().size());
        // The last cell map holds the collected records as a JSON array, here the single record
        // with type 13.
        assertEquals("[{\"\":13}]", CellSignals.getLastCellMap().get(""));
    }

    @Test
    public void fallsBackToCellLocationAndHonoursPermissionsAndFlags() {
        // With no cell info list, the record is built from the GSM cell location set next.
        shadowOf(telephony).setAllCellInfo(null);
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(4, 3);
        shadowOf(telephony).setCellLocation(location);
        assertEquals("{\"\":13}", CellSignals.getCellRecordMap().get(""));

        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig() {
            @Override
            public int getCarrierInfoFlags() {
                return 2;
            }
        });
        // Carrier flag 2 stops network info from being filled, so the key is absent.
        assertNull(CellSignals.getNetworkInfo().get(""));

        shadowOf(app).denyPermissions("");
        // With the permission denied, the single record is null and the record list is empty.
        assertNull(CellSignals.getCellRecord());
        assertTrue(CellSignals.collectCellRecords().isEmpty());
    }
}
