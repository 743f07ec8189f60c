/*
 * Base type of the iQ controllers. It holds the lan and os address, the model and version
 * identity, the PIN, and the point and schedule extensions as properties. Every request goes
 * through the network's sendSync, and discovery requests use the discover timeout with no retries.
 * Polled proxy exts are grouped by poll frequency, one group per frequency, on a shared two-thread
 * scheduler. Each run of a group sends a single read-many request for all its exts, then gives
 * each ext its value or a read failure. The group map and the group lists are only touched under
 * the device's lock.
 */
package com.welnodor.iqtcp;

import com.welnodor.iqtcp.job.BIqLearnSchedulesJob;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqReadMultiRequest;
import com.welnodor.iqtcp.messages.IqReadMultiResponse;
import com.welnodor.iqtcp.messages.IqReadSingleResponse;
import com.welnodor.iqtcp.point.BIqPointDeviceExt;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.point.BIqTuningPolicy;
import com.welnodor.iqtcp.schedule.BIqScheduleDeviceExt;
import com.tridium.basicdriver.message.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.driver.BDevice;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base of the iQ controllers: its address (lan, os), identity (model, version), PIN, points and
 * schedules. Requests go through the network's sendSync; the polled points of each poll frequency
 * are read together with one read-many request.
 */
@NiagaraType
@NiagaraProperties({
    @NiagaraProperty(name = "lan", type = "int", defaultValue = "0"),
    @NiagaraProperty(name = "os", type = "int", defaultValue = "0"),
    @NiagaraProperty(name = "model", type = "BDynamicEnum", defaultValue = "BDynamicEnum.DEFAULT"),
    @NiagaraProperty(name = "pin", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
    @NiagaraProperty(name = "version", type = "String", defaultValue = ""),
    @NiagaraProperty(name = "points", type = "BIqPointDeviceExt", defaultValue = "new BIqPointDeviceExt()"),
    @NiagaraProperty(name = "schedules", type = "BIqScheduleDeviceExt", defaultValue = "new BIqScheduleDeviceExt()")
})
public abstract class BIqDevice extends BDevice
{
    public final static Property lan = newProperty(0, 0, null);
    public final static Property os = newProperty(0, 0, null);
    public final static Property model = newProperty(0, BDynamicEnum.DEFAULT, null);
    public final static Property pin = newProperty(0, BPassword.DEFAULT, null);
    public final static Property version = newProperty(0, "", null);
    public final static Property points = newProperty(0, new BIqPointDeviceExt(), null);
    public final static Property schedules = newProperty(0, new BIqScheduleDeviceExt(), null);

    public int getLan() { return getInt(lan); }
    public void setLan(int v) { setInt(lan, v, null); }
    public int getOs() { return getInt(os); }
    public void setOs(int v) { setInt(os, v, null); }
    public BDynamicEnum getModel() { return (BDynamicEnum)get(model); }
    public BPassword getPin() { return (BPassword)get(pin); }
    public void setPin(BPassword v) { set(pin, v, null); }
    public BIqPointDeviceExt getPoints() { return (BIqPointDeviceExt)get(points); }
    public BIqScheduleDeviceExt getSchedules() { return (BIqScheduleDeviceExt)get(schedules); }

    @Override
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BIqDevice.class);

    public final BIqNetwork getIqNetwork()
    {
        // The cast means the device must sit under a BIqNetwork before any request can be sent.
        return (BIqNetwork)getNetwork();
    }

    public String getPinCode()
    {
        return getPin().getValue();
    }

    public boolean isIq3Controller()
    {
        return false;
    }

    // The model code of the controller.
    public int getDeviceCode()
    {
        // The device code is the ordinal of the model enum.
        return getModel().getOrdinal();
    }

    public abstract int getCnc();

    // Connected while the last contact with the controller went well.
    public boolean isConnected()
    {
        // A device that is down, disabled or in fatal fault counts as not connected.
        return !isDown() && !isDisabled() && !isFatalFault();
    }

    public Message sendIqMessage(Message message)
    {
        // Callers in this class treat a null return as no response.
        return getIqNetwork().sendSync(message);
    }

    public Message sendIqDiscoverMessage(Message message)
    {
        return sendIqDiscoverMessage(message, getIqNetwork().getDiscoverTimeout());
    }

    public Message sendIqDiscoverMessage(Message message, BRelTime timeout)
    {
        // Sends with retry count 0 and the given timeout.
        return getIqNetwork().sendSync(message, timeout, 0);
    }

    // Reads the controller's identity.
    public void doPing()
    {
        IqReadSingleResponse res = (IqReadSingleResponse)sendIqMessage(new IqLearnDeviceRequest(getLan(), getOs(), 2));
        if (res == null)
            pingFail(getLexicon().get("device.noResponse"));
        else if (res.isError() || res.getStringValue("I") == null)
            pingFail(getLexicon().get("device.responseError"));
        else
            pingOk();
    }

    public BOrd submitScheduleDiscoveryJob()
    {
        // Submits a schedule learn job for this device, with a null context, and returns the job's
        // ord.
        return new BIqLearnSchedulesJob(this).submit(null);
    }

    // Tells every proxy extension of this device that a tuning policy changed.
    public void policyChanged(BIqTuningPolicy policy, Context cx)
    {
        // Every ext found under the points tree, in nested folders too, is told about the policy
        // change.
        for (BIqProxyExt ext : proxyExts(getPoints(), new ArrayList<BIqProxyExt>()))
            ext.tuningChanged(policy, cx);
    }

    private static List<BIqProxyExt> proxyExts(BComponent c, List<BIqProxyExt> list)
    {
        for (BComponent kid : c.getChildren(BComponent.class)) {
            // Recursion stops at a proxy ext, so components below an ext are never searched.
            if (kid instanceof BIqProxyExt) list.add((BIqProxyExt)kid);
            else proxyExts(kid, list);
        }
        return list;
    }

    ////////////////////////////////////////////////////////////////
    // Poll groups: one a poll frequency
    ////////////////////////////////////////////////////////////////

    public synchronized void subcribeToPollGroup(BIqProxyExt ext)
    {
        // A group is created on first use of its frequency. Its constructor starts the task with
        // no initial delay, so the first poll follows right away.
        PollGroup group = pollGroups.get(ext.getPollFrequency());
        if (group == null) {
            group = new PollGroup(ext.getPollFrequency());
            pollGroups.put(ext.getPollFrequency(), group);
        }
        // Subscribing the same ext again changes nothing, so each ext is read once per cycle.
        if (!group.exts.contains(ext)) group.exts.add(ext);
    }

    public synchronized void unsubcribeToPollGroup(BIqProxyExt ext)
    {
        // Iterates a copy because an emptied group is removed from the map inside the loop. The
        // last ext to leave a group cancels its task with cancel(false), which lets a poll already
        // running finish.
        for (PollGroup group : new ArrayList<PollGroup>(pollGroups.values())) {
            if (group.exts.remove(ext) && group.exts.isEmpty()) {
                group.future.cancel(false);
                pollGroups.remove(group.frequency);
            }
        }
    }

    // Moves a polled extension to the group of its new poll frequency.
    public synchronized void policyChangeToPollGroup(BIqProxyExt ext)
    {
        boolean polled = false;
        // Only an ext already in some group is moved. Unsubscribe then subscribe re-enter the same
        // lock, and the ext lands under its current frequency, for example from the 5000 ms group
        // to the 1000 ms one.
        for (PollGroup group : pollGroups.values())
            polled |= group.exts.contains(ext);
        if (!polled) return;
        unsubcribeToPollGroup(ext);
        subcribeToPollGroup(ext);
    }

    private class PollGroup implements Runnable
    {
        PollGroup(BPollFrequency frequency)
        {
            this.frequency = frequency;
            // The ordinal of the frequency indexes POLL_RATES. Ordinal 1, for example, gives 5000
            // ms between the end of one poll and the start of the next, because the delay is
            // fixed.
            long rate = POLL_RATES[frequency.getOrdinal()];
            // The constructor runs under the device lock held by subcribeToPollGroup. So an
            // immediate first run blocks on that lock until the subscribing ext has been added.
            future = poller.scheduleWithFixedDelay(this, 0, rate, TimeUnit.MILLISECONDS);
        }

        public void run()
        {
            BIqProxyExt[] list;
            synchronized (BIqDevice.this) {
                // Copies the list under the lock, then sends without holding it, so a slow request
                // never blocks subscribe or unsubscribe.
                list = exts.toArray(new BIqProxyExt[exts.size()]);
            }
            if (list.length == 0) return;

            // One request carries every ext of the snapshot, and its count is the snapshot length.
            IqReadMultiResponse res = (IqReadMultiResponse)sendIqMessage(new IqReadMultiRequest(BIqDevice.this, list, list.length));
            for (BIqProxyExt ext : list) {
                try {
                    // Each ext looks up its own item name and attribute in the shared reply. A
                    // null reply or an error reply fails every ext of the group in the same way.
                    String value = res == null || res.isError() ? null : res.getValue(ext.getItemName(), ext.getAttribute());
                    if (res == null)
                        ext.readFail(getLexicon().get("device.noResponse"));
                    else if (res.isError())
                        ext.readFail(getLexicon().get("device.responseError"));
                    else if (value == null)
                        ext.readFail(getLexicon().get("device.pointNotExist"));
                    else
                        ext.setOutValues(value);
                }
                catch (Exception e) {
                    // An exception for one ext fails only that ext, and the loop goes on with the
                    // rest.
                    ext.readFail(e.toString());
                }
            }
        }

        final BPollFrequency frequency;
        final List<BIqProxyExt> exts = new ArrayList<BIqProxyExt>();
        final ScheduledFuture<?> future;
    }

    // milliseconds between polls of the fast, normal and slow groups
    static final long[] POLL_RATES = { 1000, 5000, 30000 };

    // Shared by the devices of every network: the poll groups of all devices run on these two
    // IqPoll threads, and because they are daemon threads they never keep the JVM alive.
    private static final ScheduledExecutorService poller = Executors.newScheduledThreadPool(2, r -> {
        Thread t = new Thread(r, "IqPoll");
        t.setDaemon(true);
        return t;
    });

    // Keyed by poll frequency, and only read or changed while holding the device's lock.
    private final Map<BPollFrequency, PollGroup> pollGroups = new HashMap<BPollFrequency, PollGroup>();
}
