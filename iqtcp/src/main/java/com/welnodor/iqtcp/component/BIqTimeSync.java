/*
 * A component whose parent must be a BIqNetwork. Its sync action sends one clock write request to
 * each iQ device of that network. Other device types are skipped, and a missing or unacknowledged
 * reply is logged as a warning without stopping the loop.
 */
package com.welnodor.iqtcp.component;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.messages.IqWriteRequest;
import com.welnodor.iqtcp.messages.IqWriteResponse;
import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.driver.BDevice;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;

/**
 * Writes the station clock to every device of its network.
 */
@NiagaraType
@NiagaraAction(name = "sync")
public class BIqTimeSync extends BComponent
{
	public static final Action sync = newAction(0, null);

	public void sync()
	{
		// Goes through the action, so the writes happen in doSync when the framework invokes it.
		invoke(sync, null, null);
	}

	public void doSync()
	{
		// The cast throws when the parent is not a BIqNetwork.
		BIqNetwork network = (BIqNetwork) getParent();
		for (BDevice device : network.getDevices()) {
			if (!(device instanceof BIqDevice))
				continue;
			BIqDevice iqDevice = (BIqDevice) device;
			IqWriteResponse res = (IqWriteResponse) iqDevice.sendIqMessage(new IqWriteRequest(iqDevice, IqUtil.getSynchClock(iqDevice)));
			if (res == null)
				network.getLogger().warning(device.getName() + ": " + getLexicon().get("device.noResponse"));
			else if (!res.isAck())
				network.getLogger().warning(device.getName() + ": " + getLexicon().get("device.responseNotAck"));
		}
	}
}
