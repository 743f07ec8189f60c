// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

/** Documents an action; the slot itself is the static Action field. */
@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraAction
{
  String name();
  int flags() default 0;
  String returnType() default "";
  String parameterType() default "";
  String defaultValue() default "";
}
