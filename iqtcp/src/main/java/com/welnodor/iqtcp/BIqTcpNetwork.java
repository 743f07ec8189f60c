/*
 * Network container for iQ TCP devices. It overrides responseTimeout with a 5000 ms default that
 * is displayed in milliseconds, and it names BIqTcpDevice and BIqTcpDeviceFolder as its device and
 * folder types.
 */
package com.welnodor.iqtcp;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIqTcpNetwork is the network container for iQ TCP devices.
 *
 */
@NiagaraType
@NiagaraProperty(name = "responseTimeout", type = "BRelTime", defaultValue = "BRelTime.make(5000)", override = true, facets = @Facet(value = "BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE)"))
public class BIqTcpNetwork extends BIqNetwork {

	public BIqTcpNetwork() {
	}

	/**
	 * Slot for the responseTimeout property.
	 */
	public static final Property responseTimeout = newProperty(0, BRelTime.make(5000),
			BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE));
	
	@Override
	public Type getType() {
		return TYPE;
	}
	
	/**
	 * TYPE registers this class with the Niagara type system, and getType returns it for every
	 * instance.
	 */
	public static final Type TYPE = Sys.loadType(BIqTcpNetwork.class);
	
	public Type getDeviceType() {
		return BIqTcpDevice.TYPE;
	}
	
	public Type getDeviceFolderType() {
		return BIqTcpDeviceFolder.TYPE;
	}
}
