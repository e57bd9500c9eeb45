/*
 * Mirrors a Landscape for XML as its id and type strings, and rebuilds a new Landscape from them
 * in getObject.
 */
package code.model.reader.xmlobjects;

import code.model.structure.Landscape;

public class XMLLandscape{

	public String id;
	public String type;

	public XMLLandscape(){}
	
	public XMLLandscape(Landscape in){
		id = in.getId();	
		type = in.getType();		
	}
	
	public Landscape getObject(){
		Landscape out;
		
		out = new Landscape(id);
		out.setType(type);
		
		return out;
	}
	
}
