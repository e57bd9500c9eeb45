/*
 * Mirrors a ParticleTemplate for XML using flat fields: plain values, colour channels, a
 * semicolon-joined bond template id string, and neuroml Lists of Float for the shape dimensions
 * and for each axis of the bond points. The constructor that takes a model object copies the
 * template out; getObject builds a new ParticleTemplate and sets each property back.
 */
package code.model.reader.xmlobjects;

import code.model.structure.ParticleTemplate;
import code.model.utils.Functions;

import java.util.Vector;

import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import neuroml.core.List;

public class XMLParticleTemplate{

	public String id;
	public float mass;
	public String shape;
	public List dimensions;

	public float colourR;
	public float colourG;
	public float colourB;
	public float alpha;
	
	public float bondedColourR;
	public float bondedColourG;
	public float bondedColourB;
	public float bondedAlpha;
	
	public String landscapeId;

	public String bondTemplateIds;
	public List bondPointX;
	public List bondPointY;
	public List bondPointZ;
	public boolean collide;
	
	/**
	 * Defaults to white with alpha 0 and empty lists; id, mass, shape, landscapeId and collide
	 * keep the Java defaults of null, 0, null, null and false.
	 */
	public XMLParticleTemplate(){
		dimensions = new List();
		colourR = 255;
		colourG = 255;
		colourB = 255;
		alpha = 0;
		bondedColourR = 255;
		bondedColourG = 255;
		bondedColourB = 255;
		bondedAlpha = 0;
		bondTemplateIds = "";
		bondPointX = new List();
		bondPointY = new List();
		bondPointZ = new List();
	}
	
	/**
	 * Does not call this(). Every list and the id string are built again below, so no field
	 * depends on the no-arg defaults.
	 */
	public XMLParticleTemplate(ParticleTemplate in){
	
		id = in.getId();
		mass = in.getMass();
		shape = in.getShapeName();
		float[] temp = in.getShapeDimensions();
		dimensions = new List();
		for(int i=0;i<temp.length;i++){
			dimensions.add(new Float(temp[i]));
		}
		Color3f temp2 = in.getColour();
		// The x, y and z of the Color3f hold red, green and blue and are copied one channel at a
		// time.
		colourR = temp2.x;
		colourG = temp2.y;
		colourB = temp2.z;
		alpha = in.getAlpha();
		temp2 = in.getBondedColour();
		bondedColourR = temp2.x;
		bondedColourG = temp2.y;
		bondedColourB = temp2.z;
		bondedAlpha = in.getBondedAlpha();
		landscapeId = in.getLandscapeId();

		Vector temp3 = in.getBondTemplateIds();
		bondTemplateIds = "";
		for(int i=0;i<temp3.size();i++){
			if(i!=0) bondTemplateIds+=";";
			bondTemplateIds+=(String)temp3.elementAt(i);
		}
		collide = in.getCollide();

		Vector3f[] temp4 = in.getBondPoints();
		bondPointX = new List();
		bondPointY = new List();
		bondPointZ = new List();
		// Each bond point is split across three parallel lists at the same index, so getObject
		// rebuilds point i from entry i of bondPointX, bondPointY and bondPointZ.
		for(int i=0;i<temp4.length;i++){
			Vector3f t = temp4[i];
			bondPointX.add(new Float(t.x));
			bondPointY.add(new Float(t.y));
			bondPointZ.add(new Float(t.z));
		}
		
	}
	
	public ParticleTemplate getObject(){
		ParticleTemplate out = new ParticleTemplate(id);
		
		out.setMass(mass);

		// Every dimensions entry must be a Float, or the cast below throws ClassCastException.
		Object[] objects = dimensions.toArray();
		float[] temp = new float[objects.length];
		for(int i=0;i<temp.length;i++){
			temp[i] = ((Float)objects[i]).floatValue();
		}
		
		out.setShape(shape, temp);
		
		out.setColour(new Color3f(colourR,colourG,colourB));
		out.setBondedColour(new Color3f(bondedColourR,bondedColourG,bondedColourB));		
		out.setAlpha(alpha);
		out.setBondedAlpha(bondedAlpha);

		out.setLandscapeId(landscapeId);

		String[] temp2 = Functions.split(';',bondTemplateIds);
		Vector stringIds = new Vector();
		for(int i=0;i<temp2.length;i++){
			stringIds.addElement(temp2[i]);
		}
		out.setBondTemplateIds(stringIds);
		out.setCollide(collide);
		
		Object[] objectsX = bondPointX.toArray();
		Object[] objectsY = bondPointY.toArray();
		Object[] objectsZ = bondPointZ.toArray();
		// The bond point count comes from bondPointX alone. bondPointY and bondPointZ need at
		// least as many entries, or indexing past their end throws; any extra entries in them are
		// ignored.
		Vector3f[] temp3 = new Vector3f[objectsX.length];
		for(int i=0;i<objectsX.length;i++){
			temp3[i] = new Vector3f(((Float)objectsX[i]).floatValue(), ((Float)objectsY[i]).floatValue(), ((Float)objectsZ[i]).floatValue());
		}
		out.setBondPoints(temp3);
		
		return out;
	
	}
	
}
