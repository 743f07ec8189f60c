/*
 * Turns the text of a numeric point's read into a numeric status through IqUtil.decodeFloatValue,
 * and reports it as a successful read.
 */
package com.welnodor.iqtcp.point;

import com.welnodor.iqtcp.util.IqUtil;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy extension of a numeric point.
 */
@NiagaraType
public class BIqNumericProxyExt extends BIqProxyExt {
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqNumericProxyExt.class);

	@Override
	public void setOutValues(String value) {
		readOk(new BStatusNumeric(IqUtil.decodeFloatValue(value)));
	}
}
