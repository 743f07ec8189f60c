// Stand-in for the host framework: only what this project calls.
package javax.baja.nre.annotations;

import java.lang.annotation.*;

/** Documents a property; the slot itself is the static Property field. */
@Retention(RetentionPolicy.SOURCE)
public @interface NiagaraProperty
{
  String name();
  String type();
  String defaultValue();
  boolean override() default false;
  int flags() default 0;
  Facet[] facets() default {};
}
