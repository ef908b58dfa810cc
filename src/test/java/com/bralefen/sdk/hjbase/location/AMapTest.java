package com.bralefen.sdk.hjbase.location;

import com.bralefen.sdk.hjbase.network.SdkCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.daldavan.chongqinghandline.AppDriver.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AMapTest {

    @Before
    public void setUp() {
        SdkCall.setUpSdk("20003");
    }

    @After
    public void tearDown() {
        SdkCall.tearDownSdk();
    }

    // PrepareLiveFragment's call: the position goes to prefs, the server names its district, and the SDK
    // keeps province, city, district and place (dropping the province of a city-province when shown).
    @Test
    public void aPositionBecomesItsDistrictInPrefs() {
        boolean[] changed = {false};
        new AMap(() -> changed[0] = true).start(29.5612, 106.5301);
        assertTrue(pumpUntil(() -> changed[0], 30000));

        assertEquals(29.5612, Location.getLatitude(), 1e-9);
        assertEquals(106.5301, Location.getLongtitude(), 1e-9);
        assertEquals("江北区", Location.getLocationDistrict());
        assertEquals("重庆市江北区观音桥", Location.getLocationDetail());
        assertEquals("重庆市江北区观音桥", Location.getLocation());
    }
}
