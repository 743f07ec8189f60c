// Stand-in for the host framework: only what this project calls.
package javax.baja.license;

/** The host's licence check. No licence exists here, so every feature is refused. */
public final class LicenseCheck
{
  /** Whether the feature of the vendor is licensed on this host: never. */
  public static boolean isLicensed(String vendor, String feature) { return false; }
}
