package code.model;

import code.model.display.Display;
import code.model.reader.FileHandler;
import code.model.storage.ParticleDistanceStore;
import code.model.storage.SimulationStore;
import code.model.structure.Landscape;
import code.model.structure.Particle;
import code.model.structure.ParticleTemplate;
import code.model.structure.SimObject;
import code.model.utils.Functions;
import code.update.Evolver;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * The interface object for loading and displaying simulations, and allowing
 *   simulations to manipulated.
 * 
 * <p>Provides a method for identifying particles and objects in the 
 *   simulation for evolution.
 * 
 * <p>Note: the ids that identify objects and particles in the database are
 *   all dervied from the types specified in the text file, and may therefore
 *   not correspond directly to the number of objects and particles that are 
 *   present in the simulation.
 * 
 */
public class SimulationModel {
	// MAIN COMPONENET INTERFACES
	ParticleDistanceStore pdStore = new ParticleDistanceStore();
	/**
	 * Field initialisers run in textual order, so pdStore and storage exist before creator and
	 * manipulator receive them. Both of those work on this same store instance.
	 */
	SimulationStore storage = new SimulationStore();
	SimulationCreator creator = new SimulationCreator(storage, this, pdStore);
	SimulationManipulator manipulator = new SimulationManipulator(storage);
	FileHandler fileHandler; // handles writing to and reading from files
	Display display; // handles all 3d display and rendering
	/**
	 * The canvas is created during field initialisation, before the constructor body hands it to
	 * Display.
	 */
	UpdatingCanvas3D uCanvas3d = new UpdatingCanvas3D(); // canvas3D rendering class 
	
	
	// CONSTRUCTORS
	
	
	/**
	 * Constructor.
	 * @param location the location of the display
	 * @param dimensions the dimensions of the display
	 */

	public SimulationModel(Point location, Dimension dimensions) {
		// The display is built around the canvas first, and rendering starts only after that.
		display = new Display(uCanvas3d, location, dimensions);
		uCanvas3d.startRenderer();
		fileHandler = new FileHandler();
	}
	
	
	// FRAME METHODS
	
	
	/**
	 * Provides tidy shutdown of native part of <code>Java3D</code>. Should be
	 *   called prior to <code>System.exit(0)</code> in the instantiating
	 *   program.
	 */
	public void dispose() {
		// The renderer is stopped before the display is torn down, so no frame is drawn into a
		// disposed display.
		uCanvas3d.stopRenderer();
		display.dispose();
	}
	
	/**
	 * Gets the location of the <code>Frame</code> containing the 3D
	 *   representation of this class
	 * 
	 * @return the location of the <code>Frame</code>
	 */
	public Point getLocation() {
		return display.getLocation();
	}
	
	/**
	 * Gets the dimensions of the <code>Frame</code> containing the 3D 
	 *   representation of this class.
	 * 
	 * @return the dimensions of the <code>Frame</code>
	 */
	public Dimension getDimensions() {
		return display.getDimensions();
	}
	
	
	// METHODS RELATING TO THE EVOLVER ATTACHED TO THIS SIMMODEL
	
	
	/**
	 * Sets the <code>evolver</code> for the <code>uCanvas3d</code>.
	 * @param evolver the holder of the methods that should be run.
   */
	public void setEvolver(Evolver evolver) {
		// The evolver is called from the canvas's preRender, inside the Java 3D render loop, not
		// on the caller's thread.
		uCanvas3d.setEvolver(evolver);
	}
	
	/**
	 * Determines whether or not <code>uCanvas3d's</code> <code>preRender()</code>
   *  method should call the <code>evolver</code>.
   * @param isRunning if set to true calls to <code>
	 *   evolver.update()</code> are made; if set
	 *   to false, they are not.
   */
	public void setRunning(boolean isRunning) {
		// While this is false the canvas keeps rendering but skips evolver updates and
		// elapsed-time updates.
		uCanvas3d.setRunning(isRunning);
	}
	
	
	// GETTERS FOR STORE AND DISTANCE MATRIX
	
	
  /**
	 * Gets the particle distance store.
   * 
   * @return the particle distance store
   */
  public ParticleDistanceStore getPDStore() {
		return pdStore;
	}
  
  /**
   * Gets the simulation store.
   * 
   * @return the simulation store
   */
  public SimulationStore getStorage() {
		return storage;
	}
	
	
	// METHODS DERIVED FROM SIMULATIONCREATOR
	
	
	/**
	 * Adds a template to the simulation.
	 * 
	 * @param template the template
	 */
	public void addTemplate(Object template) {
		creator.addTemplate(template);
	}
	
	/**
	 * Adds an object instance to the simulation, along with its children (sub-
	 *   objects and particles).
	 * 
	 * @param objectInstance the object instance
	 */
	public void createObjectInstance(SimObject objectInstance) {
		creator.createObjectInstance(objectInstance);
	}
	
	/**
	 * Adds an entry to the instance hashmap.
	 * @param id
	 * @param instance
	 */
	public void putInstance(String id, Object instance) {
		storage.putInstance(id, instance);
	}
	
	/**
	 * Gets an entry from the instance hashmap
	 * @param id
	 */
	public Object getInstance(String id) {
		return storage.getInstance(id);
	}
	
	/**
	 * Adds an entry to the template hashmap
	 */
	public void putTemplate(String id, Object template) {
		storage.putTemplate(id, template);
	}
	
	/**
	 * Gets an entry from the template hashmap
	 * @param id
	 */
	public Object getTemplate(String id) {
		return storage.getTemplate(id);
	}
	
	/**
	 * Prints the instance hashmap.
	 */
	public void printInstanceHashMap() {
		storage.printInstanceHashMap();
	}
	
	/**
	 * Prints the template hashmap.
	 */
	public void printTemplateHashMap() {
		storage.printTemplateHashMap();
	}
	
	
	// METHODS DERIVED FROM SIMULATIONMANIPULATOR
	
	
	/**
	 * Gets all the ids of the particles in the simulation.
	 * @return a <code>String[]</code>
	 */
	public String[] getAllParticles() {
		return manipulator.getAllParticleIds();
	}
	
	/**
	 * Gets all the ids of the objects in the simulation.
	 * @return a <code>String[]</code>
	 */
	public String[] getAllObjects() {
		return manipulator.getAllObjectIds();
	}
	
	/**
	 * Gets the ids of all the <code>RuleTemplates</code> in
	 *   the simulation.
	 *
	 * @return a <code>String[]</code> the ids of all the <code>RuleTemplates
	 *   </code>
	 */
	public String[] getAllRuleTemplates() {
		return manipulator.getAllRuleTemplates();
	}
	
	/**
	 * Clears the <code>SimulationModel</code> and re-displays.
	 */
	public void clear() {
		// Every store and the creator's state are emptied before redrawing. With no particles
		// left, display() leaves the scene empty.
		storage.clear();
		pdStore.clear();
		creator.clear();
		manipulator.clear();
		display();
	}
	
	/**
	 * Displays the simulation.
	 */
	public void display() {
    String[] particleIds;
    particleIds = getAllParticles();
    // The display is given the full id set before any per-particle property is set, and the
    // particles are shown only after all of them are set.
    display.initialiseParticles(particleIds);
    
    Particle particle;
    ParticleTemplate template;
    for (int i = 0; i < particleIds.length; i++) {
    	// Each id came from getAllParticles, so the cast to Particle holds. Its template must be a
    	// ParticleTemplate.
    	particle = (Particle) storage.getInstance(particleIds[i]);
    	template = (ParticleTemplate)
       storage.getTemplate(particle.getTemplateId());
      // Shape comes from the template, so particles of one type share shape and dimensions.
      // Colour, alpha, position and orientation are per particle.
      display.setPrimitive(particleIds[i], template.getShapeName(),
				template.getShapeDimensions());
      display.setColour(particleIds[i], particle.getColour());
      display.setAlpha(particleIds[i], particle.getAlpha());
      display.setCentreOfMass(particleIds[i], particle.getCentreOfMass());
      display.setOrientation(particleIds[i], particle.getOrientation());
    }
    display.showParticles(particleIds);
  }
  
  /**
   * Sets the simulation size and resets the display.
	 * 
	 * @param size the size of the simulation
   */
  public void setSimulationSize(float size) {
    // The display scale maps the cube side to 10 units: size 20 gives 0.5, and size 5 gives 2.
    // Size must be non-zero, because float division by 0 gives an infinite scale rather than an
    // exception.
    manipulator.setSimulationSize(size);
    display.setScale(10.0f / size);   
  }

  /** 
   * Gets the simulation size.
   * @return the size of the simulation
   */
  public float getSimulationSize() {
		return manipulator.getSimulationSize();
	}
  
  /**
   * Writes the current <code>templates</code> to a file.
   * 
   * @param file the template file name
   */
  public void writeTemplateFile(String file) {
		// Only templates are written. Instances are not part of this file.
		FileHandler.toFile(file, manipulator.getAllTemplates());
	}
	
	
	// METHODS DERIVED FROM FILEHANDLER
	
	
	/**
	 * Loads a simulation file.
	 * 
	 * @param file the file to be loaded.
	 */
	public void loadFile(String file) {
		// Items are handled in file order. SimObjects are instantiated together with their
		// children, and every other item is added as a template.
		Vector templatesAndObjects = FileHandler.fromFile(file); 
		for (int i = 0; i < templatesAndObjects.size(); i++) {
			Object item = templatesAndObjects.elementAt(i);
			if (item instanceof SimObject) {
				createObjectInstance((SimObject) item);
			} else {
				addTemplate(item);
			}
		}
	}
	
	
	/**
	 * Gets the ids of the root objects - the highest level objects.
	 */
	public String[] getRootObjects() {
		// Ids are built from the count alone, from O0 to O(n-1). For example, 3 root objects give
		// O0, O1 and O2. Nothing here checks that these ids exist in storage.
		int numObjects = creator.getNumObjects();
		String[] objects = new String[numObjects];
		for (int i = 0; i < numObjects; i++) {
			objects[i] = "O" + i;
		}
		return objects;
	}
	
	/**
	 * Gets the root object. If the number specified is not less than the number
	 * of objects in the file, an empty string is returned.
	 */
	public String getRootObject(int number) {	
		// Any number at or beyond the object count returns the empty string instead of an id.
		if (number < creator.getNumObjects()) {
			return "O" + number;
		}
		return "";
	}
	
	
	// METHODS DERIVED FROM PARTICLEMANIPULATOR
	
	
	/**
	 * Gets the radius of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the radius of the particle
	 */
	public float getParticleRadius(String particleId) {
		return manipulator.getParticleRadius(particleId);
	}
	
	/**
	 * Gets the volume of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the volume of the particle
	 */
	public float getParticleVol(String particleId) {
		return manipulator.getParticleVol(particleId);
	}

	/**
	 * Offsets the centre of mass of a particle by a specified amount.
	 * 
	 * @param particleId the id of the particle
	 * @param offset the offset
	 */
	public void translateParticle(String particleId, Vector3f offset) {
		// The old centre of mass is read first because the bond points are later shifted from it
		// using the same offset.
		Vector3f com = getParticleCentreOfMass(particleId);
		// translatePoint changes its first argument in place, so com holds the sum after this
		// call.
		Vector3f newCom = manipulator.translatePoint(com, offset);
		setParticleCentreOfMass(particleId, newCom);
		// The display and the distance store receive the wrapped position, so both agree with
		// storage.
		display.setCentreOfMass(particleId, newCom);
    pdStore.setParticlePosition(particleId, newCom);
		// update bond points
		setParticleBondPoints(particleId,
				Functions.transformPoints(getParticleBondPoints(particleId), com, offset, new AxisAngle4f()));
	}
	
	/**
	 * Offsets a point by a specified amount.
	 * 
	 * @param point the current point
	 * @param offset the offset
	 * @return the offset point
	 */
	public Vector3f translatePoint(Vector3f point, Vector3f offset) {
		return manipulator.translatePoint(point, offset);
	}
	
	/**
	 * Rotates a particle by a certain amount around a defined point.
	 *   Also rotates the bond points of the particle round the centre
	 *   point (to keep them in the same relative position to the CoM).
	 * 
	 * @param particleId the id of the particle
	 * @param centre the centre to rotationalise around
	 * @param rotation the angle to rotationalise by
	 */
	public void rotateParticle(String particleId, Vector3f centre, AxisAngle4f rotation) {
		// If the orientations cannot be combined, null comes back and the particle is left
		// untouched.
		AxisAngle4f newOrientation = Functions.combine(getParticleOrientation(particleId), rotation);
		if (newOrientation == null) {
			return;
		}
		
		// update orientation
		setParticleOrientation(particleId, newOrientation);
		// rotate particle around centre by amount
		setParticleCentreOfMass(particleId, Functions.rotatePoint(getParticleCentreOfMass(particleId), centre, rotation));
		setParticleBondPoints(particleId, 
	 		Functions.transformPoints(getParticleBondPoints(particleId), centre, new Vector3f(), rotation));
		
	}
	
	/**
	 * Rotates an object by a certain amount around its centre of mass.
	 * @param objectId the id of the object
	 * @param rotation the angle to twist by
	 */
	public void rotateObject(String objectId, AxisAngle4f rotation) {
		SimObject object = (SimObject) getInstance(objectId);
		// The object's own centre of mass is the pivot, so the object turns in place.
		Vector3f centre = object.getCentreOfMass(); 
		rotateObject(object.getAllParticleIds(), centre, rotation);
	}
		
	/**
	 * Checks whether the particles in <code>particleIds</code> can be 
	 *   rotated by <code>rotation</code> around <code>centre</code> and
	 *   then rotates them if they can.
	 *     
	 * @param particleIds the particles involved
	 * @param centre the centre to twirlise around
	 * @param rotation the amount to rotationalise by
	 * @return true if the particles can be rotationalised and false if not
	 */
	boolean rotateObject(Vector particleIds, Vector3f centre, AxisAngle4f rotation) {
		// combine orientations
		AxisAngle4f[] newOrientations = new AxisAngle4f[particleIds.size()];
		// All orientations are combined before anything is written, so a single null returns false
		// with no particle changed.
		for (int i = 0; i < particleIds.size(); i++) {
			newOrientations[i] = Functions.combine(getParticleOrientation((String) particleIds.elementAt(i)), rotation);
			if (newOrientations[i] == null) {
				return false;
			}
		}
		
		// combine centres of mass and bond points
		Vector3f[] originalComs = new Vector3f[particleIds.size()];
		// Centres of mass are gathered into one array and transformed together, so newComs[i]
		// belongs to particleIds[i].
		for (int i = 0; i < particleIds.size(); i++) {
			originalComs[i] = getParticleCentreOfMass((String) particleIds.elementAt(i));
		}
		// A zero translation vector makes this a pure rotation around centre.
		Vector3f[] newComs = Functions.transformPoints(originalComs, centre, new Vector3f(), rotation);
		String particleId;
		for (int i = 0; i < particleIds.size(); i++) {
			particleId = (String) particleIds.elementAt(i);
			// rotate around centre, then move to new centre of mass
			setParticleOrientation(particleId, newOrientations[i]);
			setParticleCentreOfMass(particleId, newComs[i]);
			 
	 		// Bond points are rotated around the same centre, so they keep their place relative to
	 		// the moved centre of mass.
	 		setParticleBondPoints(particleId, 
	 			Functions.transformPoints(getParticleBondPoints(particleId), centre, new Vector3f(), rotation));
		}
		return true;
	}
	
	/**
	 * Gets the centre of mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the centre of mass of the particle
	 */
	public Vector3f getParticleCentreOfMass(String particleId) {
		return manipulator.getParticleCentreOfMass(particleId);
	}
	
	/**
	 * Sets the centre of mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param com the centre of mass
	 */
	public void setParticleCentreOfMass(String particleId, Vector3f com) {
		// Position is kept in three places: the distance store, the simulation store and the
		// display. All three must be set together, or distances and drawing drift from the stored
		// state.
		pdStore.setParticlePosition(particleId, com);
		manipulator.setParticleCentreOfMass(particleId, com);
		display.setCentreOfMass(particleId, com);
	}
	
	/**
	 * Gets the landscape of the particle type specified by <code>particleId</code>
	 *   <br>Note: should not be changed!
	 * 
	 * @param particleId the id of the particle
	 * @return the landscape
	 */
	public Landscape getParticleLandscape(String particleId) {
		return manipulator.getParticleLandscape(particleId);
	}
	
	/**
	 * Gets the ids of the particles that are bonded to the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @return the ids of the bonded particles
	 */
	public Vector getParticleBondIds(String particleId) {
		return manipulator.getParticleBondIds(particleId);
	}

	/**
	 * Gets the bond points of the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @return <code>Vector3f[]</code> the bond points
	 */
	public Vector3f[] getParticleBondPoints(String particleId) {
		return manipulator.getParticleBondPoints(particleId);
	}

	/**
	 * Sets the bond points of the specified particle.
	 * 
	 * @param particleId the id of the particle specified
	 * @param bondPoints <code>Vector3f[]</code> the new bond points
	 */
	public void setParticleBondPoints(String particleId, Vector3f[] bondPoints) {
		manipulator.setParticleBondPoints(particleId, bondPoints);
	}
	
	/**
	 * Gets the template id of the particle type specified 
	 *   by <code>particleId</code>.
	 * 
	 * @param particleId the id of the particle
	 * @return the id of the particle template
	 */
	public String getParticleTemplate(String particleId) {
		Particle particle = (Particle) storage.getInstance(particleId);
		String templateId = particle.getTemplateId();
		return templateId;
	}
	
	/**
	 * Sets the colour of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param colour the colour
	 */
	public void setParticleColour(String particleId, Color3f colour) {
		manipulator.setParticleColour(particleId, colour);
		display.setColour(particleId, colour);
	}
	
	/**
	 * Gets the orientation of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the orientation
	 */
	public AxisAngle4f getParticleOrientation(String particleId) {
		return manipulator.getParticleOrientation(particleId);
	}
	
	/**
	 * Sets the orientation of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @param orientation the orientation
	 */
	public void setParticleOrientation(String particleId, AxisAngle4f orientation) {
		manipulator.setParticleOrientation(particleId, orientation);
		display.setOrientation(particleId, orientation);
	}
	
	/**
	 * Gets the mass of a particle.
	 * 
	 * @param particleId the id of the particle
	 * @return the mass of the particle
	 */
	public float getParticleMass(String particleId) {
		return manipulator.getParticleMass(particleId);
	}
		
	/**
	 * Gets the particle ids of all the particles in a specified object, 
	 *   includes the particles in all sub-objects
	 * 
	 * @param objectId the id of the object
	 * @return the ids of the particles in the specified object
	 */
	public String[] getAllParticlesOfObject(String objectId) {
		return manipulator.getAllParticlesOfObject(objectId);
	}	

	/**
	 * Gets the true position in the simulation of a point after it has
	 *   been constrained within the boundary conditions.
	 * 
	 * @param pos a <code>Vector3f</code> locating the point in the simulation
	 * @return the modified positon
	 */
	public Vector3f getPosition(Vector3f pos) {
		return manipulator.getPosition(pos);
	}

	/**
	 * Seeks test cases of particles that escape the bounds of the simulation.
	 *   
	 * @param pos a <code>Vector3f</code> locating the point that should be in 
	 *     the simulation
	 * @return true if the point is in the simulation - false if the point is 
	 *   outside of the simulation
	 */
	public boolean testPosition(Vector3f pos) {
		return manipulator.testPosition(pos);
	}
	
	/**
	 * Gets the square of the distance between two points.
	 * 
	 * @param pos1 the position of the first point
	 * @param pos2 the position of the second point
	 * @return the square of the distance between the two particles
	 */
	public float getSquaredDistance(Vector3f pos1, Vector3f pos2) {
		return manipulator.getSquaredDistance(pos1, pos2);
	}
	
	/**
	 * Gets the distance between two points.
	 * 
	 * @param pos1 the position of the first point
	 * @param pos2 the position of the second point
	 * @return the distance between the two particles
	 */
	public float getDistance(Vector3f pos1, Vector3f pos2) {
		return manipulator.getDistance(pos1, pos2);
	}	
		
	/**
	 * Gets a Vector3f between two positions
	 * @param pos1 the position of the first point
	 * @param pos2 the position of the second point
	 * @return the Vector3f between the two particles
	 */
	public Vector3f getVectorBetween(Vector3f pos1, Vector3f pos2) {
		return manipulator.getVectorBetween(pos1, pos2);
	}
  
  
  // IMPORT FROM RENDERER
  
  
  /**
   * Sets the frame delay (a pause between iterations to allow the eye to
   *   catch up with events, set in this class because it needs to be
   *   accessed from sim class. 
   * @param milliseconds the length of the pause
   */
  public void setFrameDelay(int milliseconds) {
  	// Negative delays are ignored and the previous delay is kept. A delay of 0 means no pause.
  	if (milliseconds >= 0) {
  		uCanvas3d.setFrameDelay(milliseconds);
  	}
  }
  
  /**
   * Gets the frame delay (a pause between iterations to allow the eye to
   *   catch up with events, set in this class because it needs to be
   *   accessed from sim class. 
   * @return milliseconds the length of the pause
   */
  public int getFrameDelay() {
  	return uCanvas3d.getFrameDelay();
  }
  
}
