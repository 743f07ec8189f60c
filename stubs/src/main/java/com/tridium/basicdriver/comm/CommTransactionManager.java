// Stand-in for the host framework: only what this project calls.
package com.tridium.basicdriver.comm;

import java.util.concurrent.ConcurrentHashMap;

/** The open transactions, by their request's tag. */
public class CommTransactionManager
{
  public CommTransaction getCommTransactionMatch(Object tag) { return tag == null ? null : open.get(tag); }

  void put(Object tag, CommTransaction t) { open.put(tag, t); }

  void free(Object tag, CommTransaction t)
  {
    t.used = false;
    open.remove(tag, t);
  }

  private final ConcurrentHashMap<Object, CommTransaction> open = new ConcurrentHashMap<Object, CommTransaction>();
}
