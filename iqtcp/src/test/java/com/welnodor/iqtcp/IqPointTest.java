/*
 * JUnit tests of point reads, polling and writes against an IqTestStation. Before each test it
 * makes a gateway and a generic device at LAN 1, OS 1, and it closes the station after each test.
 * The tests cover how each proxy kind decodes on a forced read, the fault causes of bad item
 * addresses, poll-group reads, and a point moving to a new poll group when the tuning policy's
 * frequency changes. They also cover PIN-protected writes with read-back and the text IqUtil
 * builds for a write.
 */
package com.welnodor.iqtcp;

import static org.junit.Assert.*;

import com.welnodor.iqtcp.point.BIqBooleanProxyExt;
import com.welnodor.iqtcp.point.BIqEnumProxyExt;
import com.welnodor.iqtcp.point.BIqNumericProxyExt;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqStringProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.security.BPassword;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BDynamicEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class IqPointTest
{
    @Before
    public void setUp() throws Exception
    {
        station = new IqTestStation();
        gateway = station.gateway();
        boiler = station.device(gateway, new BIqGenericDevice(), 1, 1);
    }

    @After
    public void tearDown() throws Exception { station.close(); }

    @Test
    public void forceReadOfEachPointKind()
    {
        // Each expected value is what the device returns for the item, e.g. 21.5 for S1(V); read
        // first requires that there is no fault.
        assertEquals(21.5, ((BStatusNumeric) read(new BIqNumericProxyExt(), "S1(V)")).getValue(), 0);
        assertTrue(((BStatusBoolean) read(new BIqBooleanProxyExt(), "D1(S)")).getValue());
        // The enum point takes the ordinal the device sends, here 2.
        assertEquals(2, ((BStatusEnum) read(new BIqEnumProxyExt(), "K1(V)")).getValue().getOrdinal());
        assertEquals("Hello", ((BStatusString) read(new BIqStringProxyExt(), "$1(V)")).getValue());
    }

    @Test
    public void itemFaults()
    {
        // A point with an empty item, or an item with no parenthesised attribute, is faulted as
        // soon as it is made, with no read.
        assertFault("proxyExt.itemAddrEmpty", station.point(boiler, new BIqNumericProxyExt(), ""));
        assertFault("proxyExt.itemInvalidFormat", station.point(boiler, new BIqNumericProxyExt(), "S1"));
        // A well-formed item that the device lacks is faulted only after a read.
        BIqProxyExt missing = station.point(boiler, new BIqNumericProxyExt(), "S9(V)");
        missing.forceRead();
        assertFault("device.pointNotExist", missing);
    }

    @Test
    public void pollGroupReadsItsPointsAndFollowsThePolicy() throws Exception
    {
        BIqProxyExt polled = station.point(boiler, new BIqNumericProxyExt(), "S1(V)");
        // Right after it is made, the point is expected to carry the not-licensed fault.
        assertFault("license.notLicensed", polled);
        BIqProxyExt other = station.point(boiler, new BIqBooleanProxyExt(), "D1(S)");
        boiler.subcribeToPollGroup(polled);
        boiler.subcribeToPollGroup(other);
        // waitFor repeats the check until both outs hold a status of their own kind.
        IqTestStation.waitFor(() -> polled.getParentPoint().getOut() instanceof BStatusNumeric
            && other.getParentPoint().getOut() instanceof BStatusBoolean);
        assertEquals(21.5, ((BStatusNumeric) polled.getParentPoint().getOut()).getValue(), 0);

        // a new value, then the policy's frequency changes: the point moves to a new group that
        // polls at once, long before the normal group's next poll
        station.point(boiler, new BIqNumericProxyExt(), "S1(V)").getParentPoint().set(new BStatusNumeric(30));
        ((BIqTuningPolicy) gateway.getTuningPolicies().getDefaultPolicy()).setPollFrequency(BPollFrequency.fast);
        // Timing starts after the policy change; the 2000 ms bound shows that the point moved to a
        // group that polled at once.
        long start = System.currentTimeMillis();
        IqTestStation.waitFor(() -> ((BStatusNumeric) polled.getParentPoint().getOut()).getValue() == 30);
        assertEquals(30, ((BStatusNumeric) polled.getParentPoint().getOut()).getValue(), 0);
        assertTrue(System.currentTimeMillis() - start < 2000);
    }

    @Test
    public void writeNeedsThePinAndReadsBack() throws Exception
    {
        BIqProxyExt temp = station.point(boiler, new BIqNumericProxyExt(), "S1(V)");
        // Setting the parent point writes to the device; an empty fault cause shows the write was
        // taken.
        temp.getParentPoint().set(new BStatusNumeric(22.5));
        assertEquals("", temp.getFaultCause());
        temp.forceRead();
        assertEquals(22.5, ((BStatusNumeric) temp.getReadValue()).getValue(), 0);

        // A second device at OS 7 refuses writes without a PIN, so the first write faults with
        // device.requiredValidPin.
        BIqDevice chiller = station.device(gateway, new BIqGenericDevice(), 1, 7);
        BIqProxyExt cold = station.point(chiller, new BIqNumericProxyExt(), "S1(V)");
        cold.getParentPoint().set(new BStatusNumeric(8));
        assertFault("device.requiredValidPin", cold);
        // With PIN 1234 set, the next write succeeds and reads back 8.5.
        chiller.setPin(BPassword.make("1234"));
        cold.getParentPoint().set(new BStatusNumeric(8.5));
        assertEquals("", cold.getFaultCause());
        cold.forceRead();
        assertEquals(8.5, ((BStatusNumeric) cold.getReadValue()).getValue(), 0);
    }

    @Test
    public void pinEncodingAndWriteFormat() throws Exception
    {
        // This encoded PIN is the prefix the last assertion expects.
        assertEquals("FEF4CA", IqUtil.encryptPin("1234"));
        BIqProxyExt ext = station.point(boiler, new BIqBooleanProxyExt(), "D1(S)");
        // A boolean is written as I, an enum as its ordinal and a string in quotes.
        assertEquals("D1(S=I)", new String(IqUtil.pointWriteFormat(ext, new BStatusBoolean(true))));
        assertEquals("D1(S=2)", new String(IqUtil.pointWriteFormat(ext, new BStatusEnum(BDynamicEnum.make(2)))));
        assertEquals("D1(S=\"x\")", new String(IqUtil.pointWriteFormat(ext, new BStatusString("x"))));
        boiler.setPin(BPassword.make("42"));
        // With a PIN, the text starts with byte 0x1e, the encoded PIN and a backslash; PIN 42 is
        // encoded as 0042, padded to four digits.
        assertEquals("\u001e" + IqUtil.encryptPin("0042") + "\\D1(S=21.5)", new String(IqUtil.pointWriteFormat(ext, new BStatusNumeric(21.5))));

        // On a BIqTcpNetwork device the prefix ends in two backslashes, and the value 1 is written
        // as 1.0.
        BIqTcpNetwork network = new BIqTcpNetwork();
        station.drivers.add("TcpNetwork", network);
        BIqTcpDevice tcp = station.device(network, new BIqTcpDevice(), 1, 1);
        tcp.setPin(BPassword.make("1234"));
        ext = station.point(tcp, new BIqNumericProxyExt(), "S1(V)");
        assertEquals("\u001eFEF4CA\\\\S1(V=1.0)", new String(IqUtil.pointWriteFormat(ext, new BStatusNumeric(1))));
    }

    /**
     * Puts ext on the boiler at item, forces a read, requires no fault and returns the parent
     * point's out.
     */
    private javax.baja.status.BStatusValue read(BIqProxyExt ext, String item)
    {
        station.point(boiler, ext, item).forceRead();
        assertEquals("", ext.getFaultCause());
        return ext.getParentPoint().getOut();
    }

    /**
     * The fault cause is compared with the lexicon text of key, not with the key itself.
     */
    private static void assertFault(String key, BIqProxyExt ext)
    {
        assertTrue(ext.getStatus().isFault());
        assertEquals(ext.getLexicon().get(key), ext.getFaultCause());
    }

    private IqTestStation station;
    private BIqTcpGateway gateway;
    private BIqDevice boiler;
}
