package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension of an enum point; the controller sends the ordinal.
 */
@NiagaraType
public class BIqEnumProxyExt extends BIqProxyExt {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqEnumProxyExt.class);

	@Override
	public void setOutValues(String value) {
		readOk(new BStatusEnum(IqUtil.decodeEnumValue(value)));
	}
}
