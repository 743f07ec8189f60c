package com.welnodor.iqtcp.comm;

/**
 * TLinkedListElement represents an element contained in a TLinkedListManager
 * instance.
 * 
 * 
 */

public interface TLinkedListElement {
	/**
	 * Each element stores its own forward link and owning manager.
	 */
	public TLinkedListElement getNext();

	public void setNext(TLinkedListElement e);

	public TLinkedListManager getLinkedListManager();

	public void setLinkedListManager(TLinkedListManager manager);
}
