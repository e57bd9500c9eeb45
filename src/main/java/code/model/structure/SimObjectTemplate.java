/*
 * Describes a composite object's layout. It holds particle template ids with their centres of mass
 * and orientations, and sub-object template ids with theirs. Each group of three arrays is
 * replaced by a single setter call and stored by reference, and array lengths are not checked
 * against each other.
 */
package code.model.structure;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
*	Defines a group of particles and subobjects.
*/

public class SimObjectTemplate {
	
	private String id;
	
  private String[] particleTemplateIds;
  private Vector3f[] particleCentreOfMass;
  private AxisAngle4f[] particleOrientation;
  
  private String[] subObjectTemplateIds;
  private Vector3f[] subObjectCentreOfMass;
  private AxisAngle4f[] subObjectOrientation;
  
	/**
	 * Only the id arrays get empty defaults; the position and orientation getters return null
	 * until setParticles or setSubObjects runs.
	 */
	public SimObjectTemplate(String id) {
		
		this.id = id;
		
		particleTemplateIds = new String[0];
		subObjectTemplateIds = new String[0];
		
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String[] getSubObjectTemplateIds() {
		return subObjectTemplateIds;
	}

	public Vector3f[] getSubObjectCentreOfMasses() {
		return subObjectCentreOfMass;
	}

	public AxisAngle4f[] getSubObjectOrientations() {
		return subObjectOrientation;
	}

	public void setSubObjects(String[] subObjectTemplateIds, Vector3f[] subObjectCentreOfMass, AxisAngle4f[] subObjectOrientation) {
		
		this.subObjectTemplateIds = subObjectTemplateIds;
		this.subObjectCentreOfMass = subObjectCentreOfMass;
		this.subObjectOrientation = subObjectOrientation;
		
	}

	public String[] getParticleTemplateIds() {
		return particleTemplateIds;
	}

	public Vector3f[] getParticleCentreOfMasses() {
		return particleCentreOfMass;
	}

	public AxisAngle4f[] getParticleOrientations() {
		return particleOrientation;
	}


	/**
	 * Callers read index i of each array as describing the same particle, so the three arrays
	 * should have the same length.
	 */
	public void setParticles(String[] particleTemplateIds, Vector3f[] particleCentreOfMass, AxisAngle4f[] particleOrientation) {
		
		this.particleTemplateIds = particleTemplateIds;
		this.particleCentreOfMass = particleCentreOfMass;
		this.particleOrientation = particleOrientation;
		
	}
	
  public String toString() {
	    
  	return(id + " (SimObjectTemplate)");
    
  }


}
