/*
 * Mirrors a SimObject for XML as its id, template id, centre of mass coordinates and axis-angle
 * orientation, and builds a new SimObject from these fields in getObject.
 */
package code.model.reader.xmlobjects;

import code.model.structure.SimObject;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class XMLSimObject{

	public String id;
	public String templateId;
	public float centreOfMassX;
	public float centreOfMassY;
	public float centreOfMassZ;
	public float orientationX;
	public float orientationY;
	public float orientationZ;
	public float orientationAngle;
	
	public XMLSimObject(){
		id = "";
		templateId = "";
		centreOfMassX = 0;
		centreOfMassY = 0;
		centreOfMassZ = 0;
		orientationX = 0;
		// The default is axis (0,1,0) with angle 0, which leaves an object unrotated.
		orientationY = 1;
		orientationZ = 0;
		orientationAngle = 0;
	}
	
	public XMLSimObject(SimObject in){
		id = in.getId();
		templateId = in.getTemplateId();
		Vector3f temp = in.getCentreOfMass();
		centreOfMassX = temp.x;
		centreOfMassY = temp.y;
		centreOfMassZ = temp.z;
		// The AxisAngle4f x, y and z give the axis and angle gives the rotation in radians; each
		// is stored in its own float.
		AxisAngle4f quat = in.getOrientation();
		orientationX = quat.x;
		orientationY = quat.y;
		orientationZ = quat.z;
		orientationAngle = quat.angle;		
	}
	
	public SimObject getObject(){
		SimObject out = new SimObject(id);
		out.setTemplateId(templateId);
		out.setCentreOfMass(new Vector3f(centreOfMassX,centreOfMassY,centreOfMassZ));
		out.setOrientation(new AxisAngle4f(orientationX,orientationY,orientationZ,orientationAngle));
		return out;
	}
	
}
