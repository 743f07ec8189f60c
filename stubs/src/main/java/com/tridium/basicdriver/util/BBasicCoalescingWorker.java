// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.util;

/** A worker for work that may be merged; here it runs each in order like its base. */
public class BBasicCoalescingWorker extends BBasicWorker
{
}
