package code.model.storage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stores model state and template instances. 
 * This is a class to hold all of the data-structures relevant to the model state so that changes in these in the original SimulationModel-class are hidden from the other classes
 */

public class SimulationStore {
	/**
	 * Both maps key objects by id. Putting an existing id replaces the old object, and an unknown
	 * id reads back as null.
	 */
	private HashMap instanceHash;
	private HashMap templateHash;
	
	public SimulationStore() {
		instanceHash = new HashMap();
		templateHash = new HashMap();
	}
	
	/**
	 * The maps are emptied in place, so entry sets handed out earlier stay live and become empty.
	 */
	public void clear() {
		instanceHash.clear();
		templateHash.clear();
	}
	
	public void putInstance(String id, Object obj) {
		instanceHash.put(id, obj);
	}
	
	public Object getInstance(String id) {
		return instanceHash.get(id);
	}
	
	public void putTemplate(String id, Object obj) {
		templateHash.put(id, obj);
	}
	
	public Object getTemplate(String id) {
		return templateHash.get(id);
	}
	
	public void printInstanceHashMap() {
	    Set st = instanceHash.entrySet();
	    Iterator it = st.iterator();
	    System.out.println("SS: InstanceHashMap = ");
	    while(it.hasNext()) {
	      Map.Entry me = (Map.Entry)it.next();
	  
	      System.out.print("SS: " + me.getKey() + " - ");
	  
	      System.out.println(me.getValue());
	    }
	}
	
	public void printTemplateHashMap() {
	    Set st = templateHash.entrySet();
	    Iterator it = st.iterator();
	    System.out.println("SS: TemplateHashMap = ");
	    while(it.hasNext()) {
	      Map.Entry me = (Map.Entry)it.next();
	  
	      System.out.print("SS: " + me.getKey() + " - ");
	  
	      System.out.println(me.getValue());
	    }
	}
	
	/**
	 * The returned set is a live view of the map, in no defined order; removing from it removes
	 * from the store.
	 */
	public Set getTemplateEntrySet() {
		return templateHash.entrySet();
	}
	
	public Set getInstanceEntrySet() {
		return instanceHash.entrySet();
	}
}
