package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Tuning policy with the poll frequency of its points. A change is told to the network, which
 * moves the points to the poll group of the new frequency.
 */
@NiagaraType
@NiagaraProperty(name = "pollFrequency", type = "BPollFrequency", defaultValue = "BPollFrequency.normal")
public class BIqTuningPolicy extends BTuningPolicy
{
	public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

	public BPollFrequency getPollFrequency() { return (BPollFrequency) get(pollFrequency); }
	public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqTuningPolicy.class);

	@Override
	public void changed(Property p, Context cx)
	{
		super.changed(p, cx);
		if (!isRunning())
			return;

		BComplex c = getParent();
		while (c != null && !(c instanceof BIqNetwork))
			c = c.getParent();
		if (c != null)
			((BIqNetwork) c).policyChanged(this, cx);
	}
}
