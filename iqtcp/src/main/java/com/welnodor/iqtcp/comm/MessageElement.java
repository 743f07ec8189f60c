/*
 * Wraps one IqReadMultiResponse as a node of a singly linked list. The next link and the owning
 * manager are stored on the element itself, so a TLinkedListManager can chain elements without
 * separate node objects. toString delegates to the wrapped message.
 */
package com.welnodor.iqtcp.comm;

import com.welnodor.iqtcp.messages.IqReadMultiResponse;

/**
 * MessageElement is a wrapper for unsolicited messages.
 * 
 * 
 */

public class MessageElement implements TLinkedListElement {
	
	public MessageElement(IqReadMultiResponse message) {
		super();

		this.message = message;
	}

	// /////////////////////////////////////////////////////////////////
	// TLinkedListElement
	// /////////////////////////////////////////////////////////////////

	public TLinkedListElement getNext() {
		return next;
	}

	public void setNext(TLinkedListElement e) {
		next = e;
	}

	public TLinkedListManager getLinkedListManager() {
		return manager;
	}

	public void setLinkedListManager(TLinkedListManager manager) {
		this.manager = manager;
	}

	// /////////////////////////////////////////////////////////////////
	// MessageElement
	// /////////////////////////////////////////////////////////////////
	public IqReadMultiResponse getMessage() {
		return message;
	}

	public String toString() {
		// This throws NullPointerException if the element was built with a null message.
		return message.toString();
	}

	// private fields
	private IqReadMultiResponse message = null;

	/**
	 * It stays null until setLinkedListManager is called.
	 */
	private TLinkedListManager manager = null;

	private TLinkedListElement next;

}
