/*
 * A struct of discovery mode flags plus a LAN number, with only local true by default. The three
 * flags are independent properties, so setting one here never clears the others, and a caller that
 * wants one mode must set all three.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/**
 * What a device discovery learns: the local LAN, one LAN (lan), or all LANs.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "local", type = "boolean", defaultValue = "true"),
	@NiagaraProperty(name = "single", type = "boolean", defaultValue = "false"),
	@NiagaraProperty(name = "all", type = "boolean", defaultValue = "false"),
	@NiagaraProperty(name = "lan", type = "int", defaultValue = "0")
})
public class BIqDeviceDiscoverOption extends BStruct
{
	public static final Property local = newProperty(0, true, null);
	public static final Property single = newProperty(0, false, null);
	public static final Property all = newProperty(0, false, null);
	// This lan is separate from the lan of BIqDeviceDiscoverConfig, and the example host fills
	// only the config's lan.
	public static final Property lan = newProperty(0, 0, null);

	public boolean getLocal() { return getBoolean(local); }
	public void setLocal(boolean v) { setBoolean(local, v, null); }
	public boolean getSingle() { return getBoolean(single); }
	public void setSingle(boolean v) { setBoolean(single, v, null); }
	public boolean getAll() { return getBoolean(all); }
	public void setAll(boolean v) { setBoolean(all, v, null); }
	public int getLan() { return getInt(lan); }
	public void setLan(int v) { setInt(lan, v, null); }
}
