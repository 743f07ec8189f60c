// Stand-in for the host framework: only what this project calls.
package javax.baja.user;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's users; here only a service to stand beside. */
public class BUserService extends BAbstractService
{
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
