// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;

/** A proxy ext whose write sends the parent point's out value through doWrite. */
public abstract class BBasicProxyExt extends BProxyExt
{
  public abstract void doWrite(BStatusValue value);

  public boolean write(Context cx) throws Exception
  {
    doWrite(getParentPoint().getOut());
    return true;
  }
}
