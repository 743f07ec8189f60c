package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.BIqNetwork;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point device extension for this driver; the three type getters bind its device, point folders
 * and proxy extensions to the driver's own types.
 */
@NiagaraType
public class BIqPointDeviceExt extends BPointDeviceExt {
	@Override
	public Type getType() {
		return TYPE;
	}
	public static final Type TYPE = Sys.loadType(BIqPointDeviceExt.class);

	/*** network and device access functions. */
	public final BIqNetwork getIqNetwork() {
		// The cast throws ClassCastException unless this extension sits under a BIqNetwork.
		return (BIqNetwork) getNetwork();
	}

	public final BIqDevice getIqDevice() {
		return (BIqDevice) getDevice();
	}

	/**
	 * Specifies the type of device objects in this driver: BIqDevice.TYPE.
	 */
	@Override
	public Type getDeviceType() {
		return BIqDevice.TYPE;
	}

	/**
	 * Specifies the type of point folder objects in this driver:
	 * BIqPointFolder.TYPE.
	 */
	@Override
	public Type getPointFolderType() {
		return BIqPointFolder.TYPE;
	}

	/**
	 * Specifies the type of proxy extension objects in this driver:
	 * BIqProxyExt.TYPE.
	 */
	@Override
	public Type getProxyExtType() {
		return BIqProxyExt.TYPE;
	}
}
