/*
 * Covers station-wide behaviour on a fresh IqTestStation per test. One test checks that a gateway
 * time sync writes the clock hour to devices at two different lan/os addresses. The other checks
 * that a licence service is in the station's services, and that once it is removed a new point
 * puts the gateway into fatal fault with the same cause on the point's extension.
 */
package com.welnodor.iqtcp;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.license.BIqTcpLicenseService;
import com.welnodor.iqtcp.point.BIqNumericProxyExt;
import com.welnodor.iqtcp.point.BIqProxyExt;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqStationTest
{
    @Before
    public void setUp() throws Exception { station = new IqTestStation(); }

    @After
    public void tearDown() throws Exception { station.close(); }

    @Test
    public void timeSyncWritesTheClockToEveryDevice() throws Exception
    {
        BIqTcpGateway gateway = station.gateway();
        BIqDevice boiler = station.device(gateway, new BIqGenericDevice(), 1, 1);
        BIqDevice store = station.device(gateway, new BIqGenericDevice(), 5, 3);
        gateway.getTimeSync().sync();
        int hour = BAbsTime.now().getHour();
        for (BIqDevice device : new BIqDevice[] { boiler, store }) {
            // Each device's "T(H)" item is read through a new numeric proxy and must equal the
            // station's hour exactly, with zero tolerance.
            BIqProxyExt clock = station.point(device, new BIqNumericProxyExt(), "T(H)");
            clock.forceRead();
            assertEquals(hour, ((BStatusNumeric) clock.getReadValue()).getValue(), 0);
        }
    }

    @Test
    public void licenceServiceIsAddedAndItsLossIsFatal() throws Exception
    {
        BIqTcpGateway gateway = station.gateway();
        BIqTcpLicenseService service = (BIqTcpLicenseService) Sys.getService(BIqTcpLicenseService.TYPE);
        // IqTestStation adds only a user service itself, so finding the licence service under
        // services shows it was added there once the gateway existed.
        assertSame(station.services, service.getParent());

        station.services.remove(service.getName());
        try {
            Sys.getService(BIqTcpLicenseService.TYPE);
            fail();
        }
        catch (ServiceNotFoundException expected) {
        }
        // The point is made after the service is gone, because subscribing a point is what asks
        // for the licence.
        BIqProxyExt ext = station.point(station.device(gateway, new BIqGenericDevice(), 1, 1), new BIqNumericProxyExt(), "S1(V)");
        assertTrue(gateway.isFatalFault());
        assertEquals("Missing License service", gateway.getFaultCause());
        assertEquals("Missing License service", ext.getFaultCause());
    }

    private IqTestStation station;
}
