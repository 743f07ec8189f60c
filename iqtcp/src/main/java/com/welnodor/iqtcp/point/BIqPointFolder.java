/*
 * Groups proxy points under a device in this driver and gives code inside the folder typed access
 * to the network and device above it. Each accessor casts the base lookup, so a folder placed
 * under another driver's network or device throws ClassCastException.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BPointFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BIqPointFolder extends BPointFolder {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqPointFolder.class);

	/*** network and device access functions. */
	public final BIqNetwork getIqNetwork() {
		return (BIqNetwork)getNetwork();
	}

	public final BIqDevice getIqDevice() {
		return (BIqDevice)getDevice();
	}
}
