// Stand-in for the host framework: only what this project calls.
package javax.baja.driver.util;

/** Something that is polled at a frequency. */
public interface BIPollable
{
  BPollFrequency getPollFrequency();
}
