/*
 * An IQ3 controller behind the gateway. It differs from its parent only in that isIq3Controller
 * returns true.
 */
package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An IQ3 controller reached through the gateway.
 */
@NiagaraType
public class BIq3Device extends BIqGatewayDevice
{
    @Override
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BIq3Device.class);

    @Override
    public boolean isIq3Controller()
    {
        return true;
    }
}
