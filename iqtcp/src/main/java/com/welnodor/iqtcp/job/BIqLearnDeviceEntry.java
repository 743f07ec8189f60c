/*
 * One controller found by a device discovery, holding the identifier, lan, os, model and version
 * read from it. Only getters are declared, so anything that fills an entry sets its properties
 * directly.
 */
package com.welnodor.iqtcp.job;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Property;

/**
 * A controller found by a device discovery.
 */
@NiagaraType
@NiagaraProperties({
	@NiagaraProperty(name = "identifier", type = "String", defaultValue = ""),
	@NiagaraProperty(name = "lan", type = "int", defaultValue = "0"),
	@NiagaraProperty(name = "os", type = "int", defaultValue = "0"),
	@NiagaraProperty(name = "model", type = "BDynamicEnum", defaultValue = "BDynamicEnum.DEFAULT"),
	@NiagaraProperty(name = "version", type = "String", defaultValue = "")
})
public class BIqLearnDeviceEntry extends BComponent
{
	public static final Property identifier = newProperty(0, "", null);
	// The lan, os, model and version slots have the same names and types as those of BIqDevice.
	public static final Property lan = newProperty(0, 0, null);
	public static final Property os = newProperty(0, 0, null);
	public static final Property model = newProperty(0, BDynamicEnum.DEFAULT, null);
	public static final Property version = newProperty(0, "", null);

	public String getIdentifier() { return getString(identifier); }
	public int getLan() { return getInt(lan); }
	public int getOs() { return getInt(os); }
	public BDynamicEnum getModel() { return (BDynamicEnum) get(model); }
	public String getVersion() { return getString(version); }
}
