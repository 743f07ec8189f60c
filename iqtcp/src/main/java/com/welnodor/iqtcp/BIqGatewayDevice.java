package com.welnodor.iqtcp;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A controller reached through the gateway, on a LAN of its internetwork.
 */
@NiagaraType
public class BIqGatewayDevice extends BIqDevice
{
    @Override
    public Type getType() { return TYPE; }
    public final static Type TYPE = Sys.loadType(BIqGatewayDevice.class);

    public Type getNetworkType()
    {
        return BIqTcpGateway.TYPE;
    }

    public int getCnc()
    {
        return ((BIqTcpGateway)getIqNetwork()).getCnc();
    }
}
