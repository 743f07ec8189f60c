/*
 * Holds the driver's tuning policies, with a BIqTuningPolicy as the default, and accepts only
 * BIqTuningPolicy children.
 */
package com.welnodor.iqtcp.point;

import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(override = true, name = "defaultPolicy", type = "BTuningPolicy", defaultValue = "new BIqTuningPolicy()")
public class BIqTuningPolicyMap extends BTuningPolicyMap {
	public static final Property defaultPolicy = newProperty(0, new BIqTuningPolicy(), null);

	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqTuningPolicyMap.class);

	@Override
	public boolean isChildLegal(BComponent n) {
		// Because of this, BIqProxyExt.getPollFrequency can cast any point's tuning policy to
		// BIqTuningPolicy.
		return n instanceof BIqTuningPolicy;
	}
}
