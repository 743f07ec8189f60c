/*
 * Discovers controllers by sending learn requests through the gateway and adding each device that
 * answers as an entry under learnedDevices. run first picks the LANs to scan from the discover
 * option: LAN 0, the one chosen LAN, or the LANs of a type 0 bitmap answer. For each LAN it reads
 * the type 1 bitmap of device addresses, then asks each address for its identity with a type 2
 * request. Every request goes through learn, a synchronous send with the gateway's discover
 * timeout, so each silent address costs one timeout.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIqTcpGateway;
import com.welnodor.iqtcp.messages.IqLearnDeviceRequest;
import com.welnodor.iqtcp.messages.IqReadSingleResponse;
import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * Learns the controllers of the gateway's internetwork: on the local LAN (LAN 0), on one LAN, or
 * on every LAN of the LAN bitmap. Each controller found becomes a BIqLearnDeviceEntry.
 */
@NiagaraType
@NiagaraProperty(name = "learnedDevices", type = "BComponent", defaultValue = "new BComponent()")
public class BIqLearnDevicesJob extends BSimpleJob
{
	public static final Property learnedDevices = newProperty(0, new BComponent(), null);

	public BComponent getLearnedDevices() { return (BComponent) get(learnedDevices); }

	/**
	 * Leaves network and option unset; run uses both, so a job that is run must come from the
	 * other constructor.
	 */
	public BIqLearnDevicesJob()
	{
	}

	public BIqLearnDevicesJob(BIqTcpGateway network, BIqDeviceDiscoverOption option)
	{
		this.network = network;
		this.option = option;
	}

	public void run(Context cx) throws Exception
	{
		BInteger[] lans;
		// The local flag is checked before the single flag, so when both are set only LAN 0 is
		// scanned.
		if (option.getLocal())
			lans = new BInteger[] { BInteger.make(0) };
		else if (option.getSingle())
			lans = new BInteger[] { BInteger.make(option.getLan()) };
		else
			lans = bitmap(0, 0, 0);

		for (int i = 0; i < lans.length; i++) {
			int lan = lans[i].getInt();
			// The device bitmap request is addressed to OS 0 of the LAN; an empty array means the
			// loop adds nothing for that LAN.
			for (BInteger os : bitmap(lan, 0, 1)) {
				IqReadSingleResponse res = learn(lan, os.getInt(), 2);
				// A device that does not answer, or answers without I, adds no entry and no
				// progress update.
				if (res == null || res.getStringValue("I") == null)
					continue;
				BIqLearnDeviceEntry entry = new BIqLearnDeviceEntry();
				String identifier = strip(res.getStringValue("I"));
				// M must be a decimal integer; anything else throws NumberFormatException out of
				// run.
				int model = Integer.parseInt(res.getStringValue("M"));
				entry.setString(BIqLearnDeviceEntry.identifier, identifier, null);
				entry.setInt(BIqLearnDeviceEntry.lan, lan, null);
				entry.setInt(BIqLearnDeviceEntry.os, os.getInt(), null);
				entry.set(BIqLearnDeviceEntry.model, BDynamicEnum.make(model));
				entry.setString(BIqLearnDeviceEntry.version, strip(res.getStringValue("V")), null);
				network.getLogger().fine("Learned " + identifier + " (" + IqUtil.decodeModel(model) + ") at " + lan + ":" + os);
				// The identifier is escaped so it can serve as a slot name.
				getLearnedDevices().add(SlotPath.escape(identifier), entry);
				// Progress counts started LANs: with 4 LANs, each device of the second gives (1 +
				// 1) * 100 / 4 = 50.
				progress((i + 1) * 100 / lans.length);
			}
		}
		// Reaches 100 even when no device was learned and progress was never set.
		progress(100);
	}

	// The addresses set in the bitmap of a type 0 (LANs) or type 1 (devices of a LAN) answer.
	private BInteger[] bitmap(int lan, int os, int type)
	{
		// Returns an empty array, never null, when there is no answer, no B attribute or no
		// decoded address, so callers loop over it directly.
		IqReadSingleResponse res = learn(lan, os, type);
		String map = res == null ? null : res.getStringValue("B");
		BInteger[] addresses = map == null ? null : IqUtil.decodeDeviceAddress(map);
		return addresses == null ? new BInteger[0] : addresses;
	}

	private IqReadSingleResponse learn(int lan, int os, int type)
	{
		return (IqReadSingleResponse) network.sendSync(new IqLearnDeviceRequest(lan, os, type), network.getDiscoverTimeout(), 0);
	}

	private static String strip(String quoted)
	{
		// Drops every double quote, so "AHU-1" gives AHU-1; null gives an empty string.
		return quoted == null ? "" : quoted.replace("\"", "");
	}

	private BIqTcpGateway network;
	private BIqDeviceDiscoverOption option;
}
