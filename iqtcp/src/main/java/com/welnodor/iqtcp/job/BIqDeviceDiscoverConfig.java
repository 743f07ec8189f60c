/*
 * A struct holding one LAN number, which the example host sets on the gateway before a single-LAN
 * discovery.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;

/**
 * The LAN of the last single-LAN discovery.
 */
@NiagaraType
@NiagaraProperty(name = "lan", type = "int", defaultValue = "0")
public class BIqDeviceDiscoverConfig extends BStruct
{
	public static final Property lan = newProperty(0, 0, null);

	public int getLan() { return getInt(lan); }
	public void setLan(int v) { setInt(lan, v, null); }
}
