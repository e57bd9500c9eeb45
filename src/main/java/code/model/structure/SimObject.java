/*
 * Represents one built composite object as the ids of its direct particles and sub-objects. It
 * resolves those ids through the SimulationModel to sum mass and to list particle ids recursively,
 * so setSimulation must be called before either is used on a non-empty object. setOrientation
 * copies the components into the object's own AxisAngle4f, whereas setCentreOfMass stores the
 * given reference and translateCentreOfMass changes that vector in place.
 */
package code.model.structure;

import code.model.SimulationModel;

import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/** 
* A group of Particle and sub-SimObject instances, identified by their ids,
* built from the SimObjectTemplate named by its template id.
*/

public class SimObject {
	

  private String id;
  private String templateId;
  private String[] particleIds;
  private String[] subObjectIds;
  
  private Vector3f centreOfMass;
  private AxisAngle4f orientation;
  
  private SimulationModel simulation;
  

  public SimObject(String id) {
    
    this.id = id;
    templateId = "";
    particleIds = new String[0];
    subObjectIds = new String[0];
    orientation = new AxisAngle4f();
    centreOfMass = new Vector3f();

  }
  

  public void setSimulation(SimulationModel simulation) {
    this.simulation = simulation;
  }
  
  
  /**
   * Adds the mass of each direct particle, read from its ParticleTemplate, to the recursive mass
   * of each sub-object. This assumes the sub-object ids contain no cycle.
   */
  public float getMass() {
    
    float mass = 0f;
    
    for (int i=0; i<particleIds.length; i++) {
      String pTemplateId = ((Particle)simulation.getInstance(particleIds[i])).getTemplateId();
      mass += ((ParticleTemplate)simulation.getTemplate(pTemplateId)).getMass();
    }
    
    for (int i=0; i<subObjectIds.length; i++) {
      mass += ((SimObject)simulation.getInstance(subObjectIds[i])).getMass();
    }
    
    return(mass);
    
  }
  

  public void setId(String id) {
    this.id = id;
  }
  
  public String getId() {
    return id;
  }


  public void setSubObjectIds(String[] subObjectIds) {
  	this.subObjectIds = subObjectIds;
  }
  
  public String[] getSubObjectIds() {
  	return subObjectIds;
  }
  
  
  public void setParticleIds(String[] particleIds) {
    this.particleIds = particleIds;
  }

  public String[] getParticleIds() {
    return particleIds;
  }
  
  
  /**
   * Returns direct particles first, then the list of each sub-object in turn, depth-first. Rule's
   * object-level numBonded count relies on this full list.
   */
  public Vector getAllParticleIds() {
    
    Vector ids = new Vector();
    for (int i=0; i<particleIds.length; i++) {
      ids.addElement(particleIds[i]);
    }
    for (int i=0; i<subObjectIds.length; i++) {
      Vector subIds = ((SimObject)simulation.getInstance(subObjectIds[i])).getAllParticleIds();
      for (int j=0; j<subIds.size(); j++) {
        ids.addElement(subIds.elementAt(j));
      }
    }
    return(ids);
    
  }
  

  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }
  
  
  public String getTemplateId() {
    return templateId;
  }

  
  /**
   * Starts with the template id rather than the instance id.
   */
  public String toString() {
  	
  	String s = templateId + " (SimObjectInstance)";
  	s += "\n\tparticles: ";
  	for (int i=0; i<particleIds.length; i++) {
  		s += particleIds[i] + " ";
  	}
  	s += "\n\tsubObjects: ";
  	for (int i=0; i<subObjectIds.length; i++) {
  		s += subObjectIds[i] + " ";
  	}

  	return(s);
    
  }
  
  public Vector3f getCentreOfMass() {
  	return centreOfMass;
  }
  
  public AxisAngle4f getOrientation() {
  	return orientation;
  }
  

  public void setCentreOfMass(Vector3f centreOfMass) {
  	this.centreOfMass = centreOfMass;
  }
  

  /**
   * Copying the components keeps later changes to source from reaching this object.
   */
  public void setOrientation(AxisAngle4f source) {
  	orientation.x = source.x;
  	orientation.y = source.y;
  	orientation.z = source.z;
  	orientation.angle = source.angle;
  }
  

  /**
   * Changes the stored vector in place, so any caller holding the vector from getCentreOfMass sees
   * the move.
   */
  public void translateCentreOfMass(Vector3f translation) {
  	centreOfMass.x += translation.x;
  	centreOfMass.y += translation.y;
  	centreOfMass.z += translation.z;
  }
  
  
}
