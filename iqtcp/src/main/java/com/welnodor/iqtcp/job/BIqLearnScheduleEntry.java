package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;

/**
 * A time zone found by a schedule discovery: its label and its id (e.g. Z1).
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "pointName", type = "String", defaultValue = ""),
	@NiagaraProperty(name = "id", type = "String", defaultValue = "")
})
public class BIqLearnScheduleEntry extends BComponent
{
	public static final Property pointName = newProperty(0, "", null);
	public static final Property id = newProperty(0, "", null);

	public String getPointName() { return getString(pointName); }
	public String getId() { return getString(id); }
}
