package code.model;

import code.model.storage.SimulationStore;
import code.model.structure.Landscape;
import code.model.structure.Particle;
import code.model.structure.ParticleTemplate;
import code.model.structure.RuleTemplate;
import code.model.structure.SimObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * Provides basic manipulations for objects such as particles, atoms, bonds etc.
 */
class SimulationManipulator {
	/**
	 * The store passed to the constructor is held by reference, so clear() empties the data seen
	 * by every other holder of the same store.
	 */
	private SimulationStore storage; // the simulation data
	private float simulationSize; // the simulation volume
	private float halfSimulationSize;
	
	private Boundary boundary;
	
	
	// CONSTRUCTOR

	
	/**
	 * Constructor, requiring a <code>SimulationStorage</code> object.
	 *
	 * @param storage a populated <code>SimulationStorage</code>
	 */
	SimulationManipulator(SimulationStore storage)  {       		
		this.storage = storage;
		// Each manipulator has its own Boundary. Size and type set here affect only the position
		// and distance calls routed through this object.
		boundary = new Boundary();
	}
	
		
	// MISCELLANEOUS METHODS
	
	/**
	 * Clears the <code>SimulationManipulator</code> of all mappings.
	 */
	public void clear() {
		storage.clear();
	}
	
		
	// METHODS TO WRAP THE BOUNDARY
	
	/**
	 * Gets the true position in the simulation of a point after it has
	 *   been constrained within the boundary conditions.
	 * 
	 * @param position the point defining the position
	 *@return the modified positon
	 */
	 public Vector3f getPosition(Vector3f position) {
	 	// Every position, distance and vector query goes through the boundary, so its result
	 	// depends on the current size and boundary type.
	 	return boundary.getPosition(position);
	}
	
	/**
	 * TEMPORARY method to test the boundarys position method. Hypothesis is
	 *   that if the point = the returned position then it must lie inside
	 *   the simulation.
	 */
	 public boolean testPosition(Vector3f position) {
	 	return boundary.testPosition(position);
	}
	
	/**
	 * Sets the simulation size.
	 * 
	 * @param size the side length of the simulation (i.e. - a cube)
	 */
	 public void setSimulationSize(float size) {
		boundary.setSimulationSize(size);
	}
	
	/**
	 * Gets the simulation size.
	 * 
	 * @return the simulation size
	 */
	 public float getSimulationSize() {
		return boundary.getSimulationSize();
	}
  
	/**
	 *	 Sets the boundary type.
	 *	 @param type the selected boundary type
	 */
	 public void setBoundaryType(String type) {
		 boundary.setType(type);
	 }
  
	/**
	 * Gets the square of the distance between two points.
	 * 
	 * @param position1 the position of the first point
	 * @param position2 the position of the second point
	 * @return the square of the distance between the two particles
	 */
	 public float getSquaredDistance(Vector3f position1, Vector3f position2) {
		return boundary.getSquaredDistance(position1, position2);
	}

	/**
	 * Gets the distance between two points.
	 * 
	 * @param position1 the position of the first point
	 * @param position2 the position of the second point
	 * @return the distance between the two particles
	 */
	public float getDistance(Vector3f position1, Vector3f position2) {
		return boundary.getDistance(position1, position2);
	}

	/**
	 * Gets a Vector3f between two positions
	 *
	 * @param position1 the position of the first point
	 * @param position2 the position of the second point
	 * @return the Vector3f between the two particles
	 */
	public Vector3f getVectorBetween(Vector3f position1, Vector3f position2) {
		return boundary.getVectorBetween(position1, position2);
	}
	
		
	// METHODS ON PARTICLES THROUGH STORAGE
	
	/**
	 * Gets the radius of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the radius of the particle
	 */
	public float getParticleRadius(String particleId) {
    // The id must name a Particle whose template id names a ParticleTemplate. A null from the
    // lookup makes the next line throw NullPointerException, and a wrong type throws
    // ClassCastException.
    Particle particle = (Particle) storage.getInstance(particleId);
		ParticleTemplate template = 
			(ParticleTemplate) storage.getTemplate(particle.getTemplateId());
		return template.getShapeRadius();
	}
	
	/**
	 * Gets the volume of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the volume of the particle
	 */
	public float getParticleVol(String particleId) {
		// Same lookup rules as getParticleRadius. The value comes from the shared template, so all
		// particles of one type report the same volume.
		Particle particle = (Particle) storage.getInstance(particleId);
		ParticleTemplate template = (ParticleTemplate) 
			storage.getTemplate(particle.getTemplateId());
		return template.getShapeVol();
	}
	
	/**
	 * Gets the mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the mass of the particle
	 */
	public float getParticleMass(String particleId) {
		// The mass is read from the template, not the particle, so it cannot differ between
		// particles of one type.
		Particle particle = (Particle) storage.getInstance(particleId);
		ParticleTemplate template = (ParticleTemplate) 
			storage.getTemplate(particle.getTemplateId());
		return template.getMass();
	}
		
	/**
	 * Gets the landscape of the particle type specified by <code>particleId</code>.
	 * 
	 * @param particleId the id of the particle
	 * @return the <code>Landscape</code>
	 */
	public Landscape getParticleLandscape(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		ParticleTemplate template = (ParticleTemplate) 
			storage.getTemplate(particle.getTemplateId());
		// The landscape is stored among the templates under the id held by the particle template,
		// two lookups away from the particle.
		Landscape landscape = (Landscape) storage.getTemplate(template.getLandscapeId());
		return landscape;
	}

	/**
	 * Gets the ids of the particles that are bonded to the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @return <code>Vector</code> the ids of the bonded particles
	 */
	public Vector getParticleBondIds(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		return particle.getBondIds();
	}

	/**
	 * Gets the bond points of the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @return <code>Vector3f[]</code> the bond points
	 */
	public Vector3f[] getParticleBondPoints(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		return particle.getBondPoints();
	}

	/**
	 * Sets the bond points of the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @param bondPoints <code>Vector3f[]</code> the new bond points
	 */
	public void setParticleBondPoints(String particleId, Vector3f[] bondPoints) {
		Particle particle = (Particle) storage.getInstance(particleId);
		particle.setBondPoints(bondPoints);
	}
	
	/**
	 * Offsets a point by a specified amount.
	 * 
	 * @param point the current point
	 * @param offset the offset
	 * @return the offset point
	 */
	public Vector3f translatePoint(Vector3f point, Vector3f offset) {
		// The point passed in is changed in place before it is mapped into the boundary, so the
		// caller's vector holds the unwrapped sum. Example: (9,0,0) plus (2,0,0) leaves (11,0,0)
		// in the argument, and the return value is whatever the boundary maps (11,0,0) to.
		point.x += offset.x;
		point.y += offset.y;
		point.z += offset.z;
		return getPosition(point);
	}
	
	/**
	 * Gets the centre of mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the centre of mass of the particle
	 */
	public Vector3f getParticleCentreOfMass(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		return particle.getCentreOfMass();
	}
	
	/**
	 * Sets the centre of mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param com the centre of mass
	 */
	public void setParticleCentreOfMass(String particleId, Vector3f com) {
		Particle particle = (Particle) storage.getInstance(particleId);
		particle.setCentreOfMass(com);
	}
	
	/**
	 * Sets the colour of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param colour the colour
	 */
	public void setParticleColour(String particleId, Color3f colour) {
		Particle particle = (Particle) storage.getInstance(particleId);
		particle.setColour(colour);
	}
	
	/**
	 * Gets the orientation of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the orientation of the particle
	 */
	public AxisAngle4f getParticleOrientation(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		return particle.getOrientation();
	}
	
	/**
	 * Sets the orientation of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param orientation the orientation
	 */
	public void setParticleOrientation(String particleId, AxisAngle4f orientation) {
		Particle particle = (Particle) storage.getInstance(particleId);
		particle.setOrientation(orientation);
	}	
	
	
	// METHODS ON SIMOBJECTS THROUGH STORAGE
	
	/**
	 * Gets the particle ids of all the particles in a specifed object, 
	 *   includes the particles in all sub-objects
	 * 
	 * @param objectId the id of the object
	 * @return the ids of the particles in the specified object
	 */
	 String[] getAllParticlesOfObject(String objectId) {
    // Ids are collected into a Vector first because the total across sub-objects is only known
    // once the recursion finishes. Duplicates are kept.
    Vector ids = new Vector();
		ids = getParticleIdsRecursiveVect(ids, objectId);
		String[] retVal = new String[ids.size()];
		for (int i = 0; i < ids.size(); i++) {
			retVal[i] = (String) ids.elementAt(i);
		}
		return retVal;
	}	

	/**
	 * Recursive method that returns a vector of ids of every particle that 
	 *   belongs to objectContainerId - including those in sub-objects. 
	 *   Particle ids are not unique - even within one order of recursion.
	 * @param allParticleIds the vector to which particles are to be added - in
	 *   calls to itself <code>allParticleIds</code> is the vector sent up from
	 *   the recursion.
	 * @param objectContainerId the id of a <code>SimObject</code> of which all
	 *   particles are to be returned.
	 */
	public Vector getParticleIdsRecursiveVect(Vector allParticleIds, String objectContainerId) {
		// An id missing from storage ends this branch quietly. An id naming something other than a
		// SimObject throws ClassCastException.
		SimObject objectContainer =
			(SimObject) storage.getInstance(objectContainerId);
		if (objectContainer == null) {
			return allParticleIds;
		}
		// Direct particles are appended before those of any sub-object, so the order is
		// depth-first with the parent first.
		String[] members = objectContainer.getParticleIds();
		for (int j = 0; j < members.length; j++) {
			allParticleIds.addElement(members[j]);
		}
		members = objectContainer.getSubObjectIds();
		for (int j = 0; j < members.length; j++) {
			// The same Vector is passed down and handed back, so every level appends to one list.
			allParticleIds = getParticleIdsRecursiveVect(allParticleIds, members[j]);
		}	
		return allParticleIds;
	}		
	
		
	// ACCESS TO STORED OBJECTS
	
	/**
	 * Gets all the ids of the <code>RuleTemplates</code> in the
	 *   <code>SimulationStore</code>.
	 *
	 * @return a <code>String</code> array containing the ids of all the
	 *   <code>RuleTemplates</code> in the <code>SimulationStore</code>.
	 */
	String[] getAllRuleTemplates() {
		Set templateEntrySet = storage.getTemplateEntrySet();
		Vector ruleTemplateIds = new Vector();
		Iterator iterator = templateEntrySet.iterator();
		Map.Entry entry;
		// The loop runs exactly size() times with one next() per pass, so each entry is visited
		// once. The store must not change during the loop, and the order is that of the set's
		// iterator.
		for (int i = 0; i < templateEntrySet.size(); i++) {
			entry = (Map.Entry) iterator.next();
			// Other kinds of template share this map, so only RuleTemplates are kept.
			if (entry.getValue() instanceof RuleTemplate) {
				ruleTemplateIds.addElement(entry.getKey());
			}
		}
		// Keys are cast to String here, so a non-String key would throw ClassCastException.
		String[] retVal = new String[ruleTemplateIds.size()];
		for (int i = 0; i < ruleTemplateIds.size(); i++) {
			retVal[i] = (String) ruleTemplateIds.elementAt(i);
		}
		return retVal;
	}
	
	/**
	 * Gets all the ids of the <code>Particles</code> in the
	 *   <code>SimulationStore</code>.
	 *
	 * @return a <code>String</code> array containing the ids of all the
	 *   <code>Particles</code> in the <code>SimulationStore</code>.
	 */
	String[] getAllParticleIds() {
		Set instanceEntrySet = storage.getInstanceEntrySet();
		Vector particleIds = new Vector();
		Iterator iterator = instanceEntrySet.iterator();
		Map.Entry entry;
		// Instances hold both particles and objects, so the type test separates the two.
		for (int i = 0; i < instanceEntrySet.size(); i++) {
			entry = (Map.Entry) iterator.next();
			if (entry.getValue() instanceof Particle) {
				particleIds.addElement(entry.getKey());
			}
		}
		
		String[] retVal = new String[particleIds.size()];
		for (int i = 0; i < particleIds.size(); i++) {
			retVal[i] = (String) particleIds.elementAt(i);
		}
		return retVal;
	}
	
	/**
	 * Gets all the ids of the <code>Objects</code> in the
	 *   <code>SimulationStore</code>.
	 *
	 * @return a <code>String</code> array containing the ids of all the
	 *   <code>Objects</code> in the <code>SimulationStore</code>.
	 */
	String[] getAllObjectIds() {
		Set instanceEntrySet = storage.getInstanceEntrySet();
		Vector objectIds = new Vector();
		Iterator iterator = instanceEntrySet.iterator();
		Map.Entry entry;
		// Only SimObject instances count here. Particles in the same map are skipped.
		for (int i = 0; i < instanceEntrySet.size(); i++) {
			entry = (Map.Entry) iterator.next();
			if (entry.getValue() instanceof SimObject) {
				objectIds.addElement(entry.getKey());
			}
		}
		
		String[] retVal = new String[objectIds.size()];
		for (int i = 0; i < objectIds.size(); i++) {
			retVal[i] = (String) objectIds.elementAt(i);
		}
		return retVal;
	}
	
	/**
	 * Gets all the template objects.
	 * 
	 * @return all the template objects
	 */
	Vector getAllTemplates() {
		Set templateEntrySet = storage.getTemplateEntrySet();
		Vector templates = new Vector();
		Iterator iterator = templateEntrySet.iterator();
		for (int i = 0; i < templateEntrySet.size(); i++) {
			// Values are returned in iterator order, without their ids.
			templates.addElement(((Map.Entry) iterator.next()).getValue());
		}
		return templates;
	}
	
}
