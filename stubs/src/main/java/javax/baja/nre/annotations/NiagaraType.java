// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

/** Marks a framework type; read by no one here. */
@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraType
{
  AgentOn agent() default @AgentOn(types = {});
}
