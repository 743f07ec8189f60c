package com.welnodor.iqtcp.messages;

import com.welnodor.iqtcp.BIqDevice;
import com.welnodor.iqtcp.point.BIqProxyExt;
import com.welnodor.iqtcp.util.IqUtil;

/**
 * Reads the items of many proxy extensions in one request.
 */
public class IqReadMultiRequest extends IqRequest
{
	public IqReadMultiRequest(BIqDevice device, BIqProxyExt[] proxyExts, int count)
	{
		super(device, 'M', IqUtil.compressDataV2(proxyExts, count));
	}

	protected IqResponse makeResponse()
	{
		return new IqReadMultiResponse();
	}
}
