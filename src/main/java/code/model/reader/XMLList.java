/*
 * Wraps a neuroml List so that a Vector of objects can be written and read as one XML element;
 * toVector copies the entries back out in their stored order.
 */
package code.model.reader;

import java.util.Vector;

import neuroml.core.List;

public class XMLList{

	public List list;
	
	public XMLList(){
		list = new List();
	}
	
	public XMLList(Vector in){
		list = new List();
		for(int i=0;i<in.size();i++){
			list.add(in.elementAt(i));
		}
	}
	
	private void add(Object in){
		list.add(in);
	}
	
	private Object[] toArray(){
		return list.toArray();
	}
	
	public Vector toVector(){
		Vector out = new Vector();
		Object[] objects = toArray();
		for(int i=0;i<objects.length;i++){
			out.addElement(objects[i]);
		}
		return out;
	}
	
}
