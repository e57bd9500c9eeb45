/*
 * Mirrors a SimObjectTemplate for XML. Its particles and its sub-object templates are each stored
 * as a semicolon-joined id string plus seven parallel Lists of Float: three for position and four
 * for the axis-angle orientation, all sharing one index per member. The constructor that takes a
 * model object fills these from the template's arrays. getObject splits the id string and rebuilds
 * the Vector3f and AxisAngle4f arrays, which it passes back through setParticles and
 * setSubObjects.
 */
package code.model.reader.xmlobjects;

import code.model.structure.SimObjectTemplate;
import code.model.utils.Functions;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

import neuroml.core.List;

public class XMLSimObjectTemplate{

	public String id;
	
	public String particleTemplateIds;
	public List particleTemplateCoordX;
	public List particleTemplateCoordY;
	public List particleTemplateCoordZ;
	public List particleTemplateOrientX;
	public List particleTemplateOrientY;
	public List particleTemplateOrientZ;
	public List particleTemplateOrientAngle;
	
	public String subObjectTemplateIds;
	public List subObjectTemplateCoordX;
	public List subObjectTemplateCoordY;
	public List subObjectTemplateCoordZ;
	public List subObjectTemplateOrientX;
	public List subObjectTemplateOrientY;
	public List subObjectTemplateOrientZ;
	public List subObjectTemplateOrientAngle;
	
	
	/**
	 * The other constructor calls this() and then appends to these fields, so they must start as
	 * empty strings and empty lists.
	 */
	public XMLSimObjectTemplate(){
		particleTemplateIds = "";
		subObjectTemplateIds = "";
		particleTemplateCoordX = new List();
		particleTemplateCoordY = new List();
		particleTemplateCoordZ = new List();
		particleTemplateOrientX = new List();
		particleTemplateOrientY = new List();
		particleTemplateOrientZ = new List();
		particleTemplateOrientAngle = new List();
		subObjectTemplateCoordX = new List();
		subObjectTemplateCoordY = new List();
		subObjectTemplateCoordZ = new List();
		subObjectTemplateOrientX = new List();
		subObjectTemplateOrientY = new List();
		subObjectTemplateOrientZ = new List();
		subObjectTemplateOrientAngle = new List();	
	}
	
	public XMLSimObjectTemplate(SimObjectTemplate in){
		this();
	
		id = in.getId();
		
		// The three arrays are read in parallel, so the position and orientation arrays need at
		// least as many entries as the id array.
		String[] temp1 = in.getParticleTemplateIds();
		Vector3f[] temp2 = in.getParticleCentreOfMasses();
		AxisAngle4f[] temp3 = in.getParticleOrientations();
		
		for(int i=0;i<temp1.length;i++){
			// Each id is added with a leading semicolon, and the first character is cut off after
			// the loop: ids a and b give ";a;b" and then "a;b". With no ids the string stays empty
			// and the substring step is skipped.
			particleTemplateIds+=";"+temp1[i];
			Vector3f t = temp2[i];
			particleTemplateCoordX.add(new Float(t.x));
			particleTemplateCoordY.add(new Float(t.y));
			particleTemplateCoordZ.add(new Float(t.z));
			AxisAngle4f a = temp3[i];
			particleTemplateOrientX.add(new Float(a.x));
			particleTemplateOrientY.add(new Float(a.y));
			particleTemplateOrientZ.add(new Float(a.z));
			particleTemplateOrientAngle.add(new Float(a.angle));			
		}		
		if(particleTemplateIds.length() > 0) particleTemplateIds = particleTemplateIds.substring(1);
		
		temp1 = in.getSubObjectTemplateIds();
		temp2 = in.getSubObjectCentreOfMasses();
		temp3 = in.getSubObjectOrientations();
		
		for(int i=0;i<temp1.length;i++){
			subObjectTemplateIds+=";"+temp1[i];
			Vector3f t = temp2[i];
			subObjectTemplateCoordX.add(new Float(t.x));
			subObjectTemplateCoordY.add(new Float(t.y));
			subObjectTemplateCoordZ.add(new Float(t.z));
			AxisAngle4f a = temp3[i];
			subObjectTemplateOrientX.add(new Float(a.x));
			subObjectTemplateOrientY.add(new Float(a.y));
			subObjectTemplateOrientZ.add(new Float(a.z));
			subObjectTemplateOrientAngle.add(new Float(a.angle));			
		}		
		if(subObjectTemplateIds.length() > 0) subObjectTemplateIds = subObjectTemplateIds.substring(1);
		
	}
	
	public SimObjectTemplate getObject(){
	
		SimObjectTemplate out = new SimObjectTemplate(id);
		
		String[] temp = Functions.split(';',particleTemplateIds);
		Object[] temp1 = particleTemplateCoordX.toArray();
		Object[] temp2 = particleTemplateCoordY.toArray();
		Object[] temp3 = particleTemplateCoordZ.toArray();
		Object[] temp4 = particleTemplateOrientX.toArray();
		Object[] temp5 = particleTemplateOrientY.toArray();
		Object[] temp6 = particleTemplateOrientZ.toArray();
		Object[] temp7 = particleTemplateOrientAngle.toArray();
		// The member count comes from the split id string, not from the lists. Each coordinate
		// list needs at least that many Float entries or indexing throws; any surplus entries are
		// ignored.
		Vector3f[] temp8 = new Vector3f[temp.length];
		AxisAngle4f[] temp9 = new AxisAngle4f[temp.length];
		for(int i=0;i<temp.length;i++){
			temp8[i] = new Vector3f(((Float)temp1[i]).floatValue(),((Float)temp2[i]).floatValue(),((Float)temp3[i]).floatValue());
			temp9[i] = new AxisAngle4f(((Float)temp4[i]).floatValue(),((Float)temp5[i]).floatValue(),((Float)temp6[i]).floatValue(),((Float)temp7[i]).floatValue());		
		}
		// Ids, positions and orientations are passed as three arrays of the same length in the
		// same order.
		out.setParticles(temp, temp8, temp9);
		
		// Sub-objects are rebuilt in the same way as particles, reusing the temporary arrays.
		temp = Functions.split(';',subObjectTemplateIds);
		temp1 = subObjectTemplateCoordX.toArray();
		temp2 = subObjectTemplateCoordY.toArray();
		temp3 = subObjectTemplateCoordZ.toArray();
		temp4 = subObjectTemplateOrientX.toArray();
		temp5 = subObjectTemplateOrientY.toArray();
		temp6 = subObjectTemplateOrientZ.toArray();
		temp7 = subObjectTemplateOrientAngle.toArray();
		temp8 = new Vector3f[temp.length];
		temp9 = new AxisAngle4f[temp.length];
		for(int i=0;i<temp.length;i++){
			temp8[i] = new Vector3f(((Float)temp1[i]).floatValue(),((Float)temp2[i]).floatValue(),((Float)temp3[i]).floatValue());
			temp9[i] = new AxisAngle4f(((Float)temp4[i]).floatValue(),((Float)temp5[i]).floatValue(),((Float)temp6[i]).floatValue(),((Float)temp7[i]).floatValue());		
		}
		out.setSubObjects(temp, temp8, temp9);
		
		return out;
		
	}
	
}
