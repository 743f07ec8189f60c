/*
 * Learns a device's time zones with one point-learn request for module Z, sent as a discover
 * message. Each point of the answer becomes an entry in learnedSchedules, keyed by its id. A
 * missing answer, or an answer that is an error or was not read, ends run with an exception whose
 * text comes from the device's lexicon.
 */
package com.welnodor.iqtcp.job;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.messages.IqLearnPointRequest;
import com.welnodor.iqtcp.messages.IqLearnPointResponse;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * Learns the time zones (module Z) of a device. Each becomes a BIqLearnScheduleEntry named by its
 * label.
 */
@NiagaraType
@NiagaraProperty(name = "learnedSchedules", type = "BComponent", defaultValue = "new BComponent()")
public class BIqLearnSchedulesJob extends BSimpleJob
{
	public static final Property learnedSchedules = newProperty(0, new BComponent(), null);

	public BComponent getLearnedSchedules() { return (BComponent) get(learnedSchedules); }

	public BIqLearnSchedulesJob()
	{
	}

	public BIqLearnSchedulesJob(BIqDevice device)
	{
		this.device = device;
	}

	public void run(Context cx) throws Exception
	{
		IqLearnPointResponse res = (IqLearnPointResponse) device.sendIqDiscoverMessage(new IqLearnPointRequest(device, "Z"));
		if (res == null)
			throw new Exception(device.getLexicon().get("device.noResponse"));
		if (res.isError() || !res.readOk())
			throw new Exception(device.getLexicon().get("device.responseError"));

		for (int i = 0; i < res.getPointCount(); i++) {
			// The $A query gives the label; when it is absent, the id doubles as the name.
			String label = res.getPropQueryValue(i, "$A");
			BIqLearnScheduleEntry entry = new BIqLearnScheduleEntry();
			entry.setString(BIqLearnScheduleEntry.pointName, label == null ? res.getId(i) : label, null);
			entry.setString(BIqLearnScheduleEntry.id, res.getId(i), null);
			// The slot name is the raw id, e.g. Z1.
			getLearnedSchedules().add(res.getId(i), entry);
			// With 4 time zones, the second gives (1 + 1) * 100 / 4 = 50.
			progress((i + 1) * 100 / res.getPointCount());
		}
		// Also sets 100 when the answer has no points and the loop never runs.
		progress(100);
	}

	private BIqDevice device;
}
