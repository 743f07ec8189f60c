package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension of a boolean point; the controller sends I or 1 for true.
 */
@NiagaraType
public class BIqBooleanProxyExt extends BIqProxyExt {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqBooleanProxyExt.class);

	@Override
	public void setOutValues(String value) {
		readOk(new BStatusBoolean(IqUtil.decodeBooleanValue(value)));
	}
}
