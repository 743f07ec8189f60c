package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A gateway controller of any model but the IQ3 ones.
 */
@NiagaraType
public class BIqGenericDevice extends BIqGatewayDevice
{
    @Override
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BIqGenericDevice.class);
}
