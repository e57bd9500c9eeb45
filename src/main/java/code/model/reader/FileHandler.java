/*
 * Saves and loads a mixed collection of simulation model objects through an XML file. Saving maps
 * each model object to its matching XML mirror class, wraps them in an XMLList and passes that to
 * XMLOut. Loading reads an XMLList back and turns each mirror object into a new model object with
 * getObject. Element order is kept both ways.
 */
package code.model.reader;

import code.model.reader.xmlobjects.XMLBondTemplate;
import code.model.reader.xmlobjects.XMLLandscape;
import code.model.reader.xmlobjects.XMLParams;
import code.model.reader.xmlobjects.XMLParticleTemplate;
import code.model.reader.xmlobjects.XMLRuleTemplate;
import code.model.reader.xmlobjects.XMLSimObject;
import code.model.reader.xmlobjects.XMLSimObjectTemplate;
import code.model.structure.BondTemplate;
import code.model.structure.Landscape;
import code.model.structure.ParticleTemplate;
import code.model.structure.RuleTemplate;
import code.model.structure.SimObject;
import code.model.structure.SimObjectTemplate;

import gui.sim;

import java.util.Vector;

import neuroml.util.XMLIn;
import neuroml.util.XMLOut;

public class FileHandler{
	
	public static void toFile(String filename, Vector templates){
	
		Vector xml = convertToXMLObjects(templates);
		
		XMLOut.toFile(new XMLList(xml),filename);		
	}
	
	private static Vector convertToXMLObjects(Vector templates){
	
		Vector out = new Vector();
		
		for(int i=0;i<templates.size();i++){
			Object t = templates.elementAt(i);
			// Only one branch runs per element; an element that matches none of the six types is
			// dropped, so the file can hold fewer entries than the input Vector.
			if(t instanceof ParticleTemplate){
				out.addElement(new XMLParticleTemplate((ParticleTemplate)t));
			}else if(t instanceof SimObjectTemplate){
				out.addElement(new XMLSimObjectTemplate((SimObjectTemplate)t));
			}else if(t instanceof SimObject){
				out.addElement(new XMLSimObject((SimObject)t));
			}else if(t instanceof BondTemplate){
				out.addElement(new XMLBondTemplate((BondTemplate)t));
			}else if(t instanceof RuleTemplate){
				out.addElement(new XMLRuleTemplate((RuleTemplate)t));
			}else if(t instanceof Landscape){
				out.addElement(new XMLLandscape((Landscape)t));
			}
		}
		
		return out;
	}
	
	public static Vector fromFile(String filename){

		// The four packages are registered on every call, before loadXML runs; XMLList and the
		// mirror classes sit in the last two.
		XMLIn.addKnownPackage("code");
		XMLIn.addKnownPackage("code.model");
		XMLIn.addKnownPackage("code.model.reader");
		XMLIn.addKnownPackage("code.model.reader.xmlobjects");
		
		// The root read back is cast to XMLList, so a file with any other root object throws
		// ClassCastException here.
		Vector xml = ((XMLList)XMLIn.loadXML(filename)).toVector();
		
		return convertFromXMLObjects(xml);

	}
	
	private static Vector convertFromXMLObjects(Vector xml){
	
		Vector out = new Vector();
		
		for(int i=0;i<xml.size();i++){
			Object t = xml.elementAt(i);
			if(t instanceof XMLParticleTemplate){
				out.addElement(((XMLParticleTemplate)t).getObject());
			}else if(t instanceof XMLSimObjectTemplate){
				out.addElement(((XMLSimObjectTemplate)t).getObject());
			}else if(t instanceof XMLSimObject){
				out.addElement(((XMLSimObject)t).getObject());
			}else if(t instanceof XMLBondTemplate){
				out.addElement(((XMLBondTemplate)t).getObject());
			}else if(t instanceof XMLRuleTemplate){
				out.addElement(((XMLRuleTemplate)t).getObject());
			}else if(t instanceof XMLLandscape){
				out.addElement(((XMLLandscape)t).getObject());
			}else if(t instanceof XMLParams){
				sim.setSimulationSize(((XMLParams)t).getSimulationSize());
			}
		}
		
		return out;
	}
	
}
