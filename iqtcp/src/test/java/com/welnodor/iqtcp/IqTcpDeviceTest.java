/*
 * Checks the direct-socket path: a BIqTcpDevice under its own BIqTcpNetwork connects to the
 * controller address, reads CNC 101 and pings without fault. After the controller is closed, a CNC
 * update marks the device down.
 */
package com.welnodor.iqtcp;

import static org.junit.Assert.*;

import javax.baja.sys.BRelTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqTcpDeviceTest
{
    @Before
    public void setUp() throws Exception { station = new IqTestStation(); }

    @After
    public void tearDown() throws Exception { station.close(); }

    @Test
    public void deviceOpensItsOwnSocketReadsCncAndPings() throws Exception
    {
        BIqTcpNetwork network = new BIqTcpNetwork();
        station.drivers.add("TcpNetwork", network);
        BIqTcpDevice device = new BIqTcpDevice();
        device.setIpAddress(station.address());
        // CNC is cleared to 0 so that waitFor can tell when the device has read the real number.
        device.setCnc(0);
        station.device(network, device, 1, 1);

        IqTestStation.waitFor(() -> device.getCnc() != 0);
        assertEquals(101, device.getCnc());
        assertTrue(device.isCommActive());

        device.doPing();
        assertTrue(device.getStatus().isOk());

        // A shorter response timeout lets the CNC update after the controller closes fail quickly.
        network.set(BIqTcpNetwork.responseTimeout, BRelTime.make(300));
        station.controller.close();
        device.doCncUpdate();
        assertTrue(device.isDown());
    }

    private IqTestStation station;
}
