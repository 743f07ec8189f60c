/*
 * Reports the text of a string point's read unchanged, with no decoding, as a successful read.
 */
package com.welnodor.iqtcp.point;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension of a string point.
 */
@NiagaraType
public class BIqStringProxyExt extends BIqProxyExt {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqStringProxyExt.class);

	@Override
	public void setOutValues(String value) {
		readOk(new BStatusString(value));
	}
}
