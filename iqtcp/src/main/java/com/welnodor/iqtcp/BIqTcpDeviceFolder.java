/*
 * A device folder type that holds devices under a BIqTcpNetwork. It adds nothing beyond its
 * registered type.
 */
package com.welnodor.iqtcp;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of devices in a BIqTcpNetwork.
 */
@NiagaraType
public class BIqTcpDeviceFolder extends BDeviceFolder
{
    @Override
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BIqTcpDeviceFolder.class);
}
