/*
 * Stand-in for the neuroml List that the simulator's XML classes hold their lists in. The
 * neuroml library is served by no registry here; this keeps only what the simulator calls.
 */
package neuroml.core;

import java.util.Vector;

public class List {

	private Vector items = new Vector();

	public List() {
	}

	public void add(Object item) {
		items.addElement(item);
	}

	public Object[] toArray() {
		return items.toArray();
	}
}
