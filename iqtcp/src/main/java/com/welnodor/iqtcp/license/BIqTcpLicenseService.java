package com.welnodor.iqtcp.license;

import com.welnodor.iqtcp.BIqNetwork;
import com.welnodor.iqtcp.point.BIqProxyExt;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.baja.license.LicenseCheck;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Keeps the driver's networks and polled points under the host's licence. A point whose feature
 * is not licensed fails its read and is not polled.
 */
@NiagaraType
public class BIqTcpLicenseService extends BAbstractService
{
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BIqTcpLicenseService.class);

	public void subscribeNetwork(BIqNetwork network)
	{
		networks.add(network);
	}

	public void unsubscribeNetwork(BIqNetwork network)
	{
		networks.remove(network);
	}

	/**
	 * Returns true when the extension is refused and must not be polled.
	 */
	public boolean registerProxyExt(BIqProxyExt proxyExt)
	{
		if (!LicenseCheck.isLicensed("welnodor", "iqTcp")) {
			proxyExt.readFail(getLexicon().get("license.notLicensed"));
			return true;
		}
		proxyExts.add(proxyExt);
		return false;
	}

	public void unregisterProxyExt(BIqProxyExt proxyExt)
	{
		proxyExts.remove(proxyExt);
	}

	private final Set<BIqNetwork> networks = new CopyOnWriteArraySet<BIqNetwork>();
	private final Set<BIqProxyExt> proxyExts = new CopyOnWriteArraySet<BIqProxyExt>();
}
