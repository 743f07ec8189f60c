package com.welnodor.iqtcp;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.comm.IqTCPComm;
import com.welnodor.iqtcp.component.BIqIpAddress;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqReadCncRequest;
import com.welnodor.iqtcp.messages.IqReceivedMessage;

import iqcontroller.IqControllerStandIn;

import java.io.ByteArrayOutputStream;

import javax.baja.sys.BRelTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqGatewayTest
{
    @Before
    public void setUp() throws Exception { station = new IqTestStation(); }

    @After
    public void tearDown() throws Exception { station.close(); }

    @Test
    public void gatewayConnectsPingsRestartsAndStops() throws Exception
    {
        BIqTcpGateway gateway = station.gateway();
        assertEquals(101, gateway.getCnc());
        assertTrue(gateway.getStatus().isOk());

        gateway.set(BIqTcpGateway.responseTimeout, BRelTime.make(300));
        station.controller.close();
        gateway.ping();
        IqTestStation.waitFor(gateway::isDown);
        assertTrue(gateway.getStatus().isDown());

        IqControllerStandIn other = IqControllerStandIn.start(0, "../stubs/iq-controller.txt");
        try {
            gateway.setIpAddress(BIqIpAddress.make("127.0.0.1", other.getPort()));
            IqTestStation.waitFor(() -> gateway.getCnc() == 101 && !gateway.isDown());
            assertEquals(101, gateway.getCnc());
            assertTrue(gateway.getStatus().isOk());

            gateway.setEnabled(false);
            assertEquals(0, gateway.getCnc());
            assertFalse(gateway.getComm().isCommStarted());
            assertNull(gateway.sendSync(new IqReadCncRequest(1)));
        }
        finally {
            other.close();
        }
    }

    @Test
    public void commAnswersTheCncWhoIs() throws Exception
    {
        IqTCPComm comm = new IqTCPComm(new BIqTcpGateway());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        comm.getCommTransmitter().setOutputStream(out);
        byte[] whoIs = { 2, 0, 0, 'w', '0', '0', 5, '0', '0', 0x45, 3 };
        comm.receive(new IqReceivedMessage(whoIs, whoIs.length));
        assertArrayEquals(IqReadCncRequest.getResponseBytes(), out.toByteArray());
        // the CNC answer: STX 0 0 w 0 0 ACK, each byte with odd parity
        byte[] answer = out.toByteArray();
        assertEquals(2, answer[0] & 0xff);
        assertEquals(6, answer[6] & 0x7f);
    }

    @Test
    public void messageCounters() throws Exception
    {
        BIqTcpGateway gateway = new BIqTcpGateway();
        assertEquals(12, gateway.getMessageCounter());
        for (int i = 13; i < 99; i++)
            gateway.getMessageCounter();
        assertEquals(99, gateway.getMessageCounter());
        assertEquals(11, gateway.getMessageCounter());

        BIqTcpDevice device = new BIqTcpDevice();
        assertEquals(1, device.getMessageCounter());
        for (int i = 2; i < 99; i++)
            device.getMessageCounter();
        assertEquals(99, device.getMessageCounter());
        assertEquals(11, device.getMessageCounter());

        // CNC reads and LAN bitmap reads go out with counter 0; other requests take the next one
        gateway = station.gateway();
        IqLearnDeviceRequest lans = new IqLearnDeviceRequest(0, 0, 0);
        IqLearnDeviceRequest devices = new IqLearnDeviceRequest(1, 0, 1);
        assertNotNull(gateway.sendSync(lans));
        assertNotNull(gateway.sendSync(devices));
        assertEquals(0, lans.getMessageCounter());
        assertTrue(devices.getMessageCounter() >= 12);
    }

    @Test
    public void requestFrameHasHexAddressesAndCounterWithOddParity()
    {
        IqLearnDeviceRequest req = new IqLearnDeviceRequest(1, 7, 2);
        req.setMessageCounter(12);
        byte[] frame = req.getWrites();
        StringBuilder sb = new StringBuilder();
        for (byte b : frame) {
            assertEquals(1, Integer.bitCount(b & 0xff) % 2);
            sb.append((char) (b & 0x7f));
        }
        assertEquals("\u00020107L0C2\u0003", sb.toString());
    }

    private IqTestStation station;
}
