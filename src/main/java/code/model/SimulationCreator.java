package code.model;

import code.model.storage.ParticleDistanceStore;
import code.model.storage.SimulationStore;
import code.model.structure.Bond;
import code.model.structure.BondTemplate;
import code.model.structure.Landscape;
import code.model.structure.Particle;
import code.model.structure.ParticleTemplate;
import code.model.structure.Rule;
import code.model.structure.RuleTemplate;
import code.model.structure.SimObject;
import code.model.structure.SimObjectTemplate;
import code.model.utils.Functions;

import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**Creates simulation objects.
 * The user should never use this directly. They should work through
 * the {@link SimulationModel Simulation} class.
 */
class SimulationCreator
{
  // ************************************
  // VARIABLES
  // ************************************
  
  /**The integer id of the next object*/
  private int numObjects = 0;
  
  /*A reference to the simulation storage class*/
  private SimulationStore storage;
  
  /*A reference to the main simulation class*/
  private SimulationModel simulation;
  
  /*A reference to the particle distance storage system.*/
  private ParticleDistanceStore pdStore;
  
  // ************************************
  // CONSTRUCTOR
  // ************************************
  
  /**Constructor.
  */
  SimulationCreator(SimulationStore storage, SimulationModel simulation, ParticleDistanceStore pdStore)
  {
    this.storage = storage;
    this.simulation = simulation;
    this.pdStore = pdStore;
  }
  
  /**Resets the object counter.*/
  public void clear()
  {
    // Only the counter is reset, so the next top-level object again gets the id O0.
    numObjects = 0;
  }

  // ************************************
  // TEMPLATE CREATION METHODS
  // ************************************
  
  /**Adds a new template
   */
  void addTemplate(Object template)
  {
    // All template kinds share one store, keyed by their own ids, so ids must be unique across
    // kinds. An object of any other type is not stored.
    if(template instanceof ParticleTemplate)
      storage.putTemplate(((ParticleTemplate)template).getId(),template);
    if(template instanceof SimObjectTemplate)
      storage.putTemplate(((SimObjectTemplate)template).getId(),template);
    if(template instanceof BondTemplate)
      storage.putTemplate(((BondTemplate)template).getId(),template);
    if(template instanceof RuleTemplate)
      storage.putTemplate(((RuleTemplate)template).getId(),template);
    if(template instanceof Landscape)
      storage.putTemplate(((Landscape)template).getId(),template);
  }
  
  // ************************************
  // METHODS TO CREATE INSTANCES
  // ************************************
  
  /*Creates a SimObject instance.
   *@param currObject the object giving the template id, centre and orientation.
   *@ return a String instance id.
   */
  String createObjectInstance(SimObject currObject)
  {
   // Post-increment gives the first object O0. Nested parts extend this id, for example O0.O1,
   // O0.P0, O0.P0.B0 and O0.P0.B0.R0.
   return createObjectInstance(currObject.getTemplateId(),
     "O"+numObjects++,currObject.getCentreOfMass(),
     currObject.getOrientation());
  }
  
  /*Creates an object from a template.
   *@param templateId The id of the object's template.
   *@param instanceId The id you wish to assign to the object.
   *@param centre The centre of the object in 3D space.
   *@param orientation The orientation of the object.
   *@return A string instance id.
   */
  private String createObjectInstance(String templateId, String instanceId, Vector3f centre, AxisAngle4f orientation)
  {
    // The id must name a SimObjectTemplate, or the cast throws a ClassCastException.
    SimObjectTemplate template = (SimObjectTemplate) storage.getTemplate(templateId);
    SimObject object = new SimObject(instanceId);
    object.setSimulation(simulation);
    object.setTemplateId(templateId);

    // Add sub objects
    String subObjectTemplates[] = template.getSubObjectTemplateIds();
    String subObjects[] = new String[subObjectTemplates.length];
    
    AxisAngle4f subObjectOrientations[] = template.getSubObjectOrientations();
    
    // Sub-objects are built recursively at the same centre, and each is stored before it returns,
    // so the loop below can read it back.
    for(int count=0; count<subObjectTemplates.length; count++)
      subObjects[count] = createObjectInstance(subObjectTemplates[count],
                          instanceId+".O" + count, centre, subObjectOrientations[count]);
    object.setSubObjectIds(subObjects);
    
    // Accumulates mass times position, and the mass, over the sub-objects and the particles.
    Tuple3f sumCofM = new Vector3f();
    float totalMass = 0f;

    for(int count=0; count<subObjects.length; count++)
    {
      SimObject currSubObject = (SimObject) storage.getInstance(subObjects[count]);
      Tuple3f currCofM = currSubObject.getCentreOfMass();
      float currMass = currSubObject.getMass();
      sumCofM.x += ( currMass * currCofM.x );
      sumCofM.y += ( currMass * currCofM.y );
      sumCofM.z += ( currMass * currCofM.z );
      totalMass += currMass;
    }

    // Add particles inside object
    String particleTemplates[] = template.getParticleTemplateIds();
    String particles[] = new String[particleTemplates.length];
    Vector3f particleCofMs[] = template.getParticleCentreOfMasses();
    
    for(int count=0; count<particleTemplates.length; count++)
    {
      ParticleTemplate currentParticleTemplate =
        (ParticleTemplate) simulation.getTemplate(particleTemplates[count]);
      float currMass = currentParticleTemplate.getMass();
      sumCofM.x += ( currMass * particleCofMs[count].x );
      sumCofM.y += ( currMass * particleCofMs[count].y );
      sumCofM.z += ( currMass * particleCofMs[count].z );
      totalMass += currMass;
    }
    
    Tuple3f newCofM = new Vector3f();
    // The weighted sum is divided by the total mass. A template with no sub-objects and no
    // particles divides zero by zero, which gives a NaN centre.
    newCofM.x = sumCofM.x / totalMass;
    newCofM.y = sumCofM.y / totalMass;
    newCofM.z = sumCofM.z / totalMass;
    // The particles below are placed with their weighted centre at centre, so the object's centre
    // of mass is a copy of centre and rotateObject turns the object in place.
    object.setCentreOfMass( new Vector3f(centre) );

    AxisAngle4f particleOrientations[] = template.getParticleOrientations();
    
    for(int pCount=0; pCount<particleTemplates.length; pCount++)
    {
      Vector3f pPosition = new Vector3f();
      // Template offsets are shifted by the computed centre. Example: centre x 0, offset x 3 and
      // computed x 1 place the particle at x 2.
      pPosition.x = centre.x + particleCofMs[pCount].x - newCofM.x;
      pPosition.y = centre.y + particleCofMs[pCount].y - newCofM.y;
      pPosition.z = centre.z + particleCofMs[pCount].z - newCofM.z;
      particles[pCount] = createParticleInstance(particleTemplates[pCount], instanceId +
                  ".P" + pCount, pPosition, instanceId, particleOrientations[pCount]);
    }
    object.setParticleIds(particles);

    // Save and return instance
    storage.putInstance(instanceId, object);
    // The object is stored first, because rotateObject receives only its id.
    simulation.rotateObject(instanceId, orientation);
    return instanceId;
  }

  /*Creates a particle instance.
   *@param templateId The id of the particle's template.
   *@param instanceId The id you wish to assign to the particle.
   *@param centre The centre of the particle in 3D space.
   *@param parentObjectId The instance id of the object it is in.
   *@param orientation The orientation of the object.
   *@return A string instance id.
   */
  private String createParticleInstance(String templateId, String instanceId, Vector3f centre, String parentObjectId, AxisAngle4f orientation)
  {
    Particle currParticle = new Particle(instanceId);
    currParticle.setTemplateId(templateId);
    currParticle.setCentreOfMass(centre);
    // The position is recorded both on the particle and in the distance store.
    pdStore.setParticlePosition(instanceId, centre);
    currParticle.setParentObjectId(parentObjectId);
    
    Vector bondIds = new Vector();
    ParticleTemplate template = (ParticleTemplate) storage.getTemplate(templateId);
    
    Vector bondTemplates = template.getBondTemplateIds();
    for(int bondCount=0; bondCount<bondTemplates.size(); bondCount++)
    {
      String currBondTemplate = (String) bondTemplates.elementAt(bondCount);
      // Bond ids are numbered per particle, in the order of the template's bond list.
      String currBondId = instanceId + ".B" + bondCount;
      createBondInstance(currBondTemplate, currBondId, instanceId);
      bondIds.addElement(currBondId);
    }
    currParticle.setBondIds(bondIds);
    
    // Bond points are moved from the template frame to the particle's centre and orientation.
    currParticle.setBondPoints(
      Functions.transformPoints(
        template.getBondPoints(),new Vector3f(),centre,orientation));
    
    currParticle.setColour(template.getColour());
    currParticle.setAlpha(template.getAlpha());
    currParticle.setCollide(template.getCollide());
    currParticle.setOrientation(orientation);

    storage.putInstance(instanceId, currParticle);
    return instanceId;
  }
  
  /**Create a new bond.*/
  private String createBondInstance(String templateId, String instanceId, String parentParticleId)
  {
    // Each bond records the particle it belongs to.
    Bond currBond = new Bond(instanceId, parentParticleId, simulation);
    currBond.setTemplateId(templateId);
    BondTemplate template = (BondTemplate) storage.getTemplate(templateId);
    
    Vector blockRules = new Vector();
    Vector tVector = template.getBlockRuleTemplates();
    for(int bCount=0; bCount<tVector.size(); bCount++)
    {
      String currTemplateId = (String) tVector.elementAt(bCount);
      String currInstanceId = instanceId + ".R" + bCount;
      createRuleInstance(currTemplateId, currInstanceId);
      blockRules.addElement(currInstanceId);
    }
    currBond.setBlockRuleIds(blockRules);
    
    Vector dropRules = new Vector();
    tVector = template.getDropRuleTemplates();
    int blockCount = blockRules.size();
    // Rule numbering continues across the block, drop and add lists, so ids stay unique within a
    // bond. Example: with 2 block, 1 drop and 2 add rules, R0 and R1 are block rules, R2 is a drop
    // rule, and R3 and R4 are add rules.
    for(int bCount=blockCount; bCount<tVector.size()+blockCount; bCount++)
    {
      String currTemplateId = (String) tVector.elementAt(bCount - blockCount);
      String currInstanceId = instanceId + ".R" + bCount;
      createRuleInstance(currTemplateId, currInstanceId);
      dropRules.addElement(currInstanceId);
    }
    currBond.setDropRuleIds(dropRules);
    
    Vector addRules = new Vector();
    tVector = template.getAddRuleTemplates();
    int dropCount = dropRules.size();
    for(int bCount=blockCount+dropCount; bCount<tVector.size()+blockCount+dropCount; bCount++)
    {
      String currTemplateId = (String) tVector.elementAt(bCount - blockCount - dropCount);
      String currInstanceId = instanceId + ".R" + bCount;
      createRuleInstance(currTemplateId, currInstanceId);
      addRules.addElement(currInstanceId);
    }
    currBond.setAddRuleIds(addRules);
    
    storage.putInstance(instanceId, currBond);
    return instanceId;
  }
  
  /**Creates a rule instance.
   *@param templateId The id of the template.
   *@param instanceId The instance Id you wish to assign to the rule.
   *@return A string instance id.
   */
  public String createRuleInstance(String templateId, String instanceId)
  {
    Rule currRule = new Rule(instanceId);
    currRule.setSimulation(simulation);
    // The id must name a RuleTemplate, or the cast throws a ClassCastException.
    RuleTemplate template = (RuleTemplate) storage.getTemplate(templateId);
    String[] ifClause = template.getIfClause();
    currRule.setRule(template.getAction(), ifClause, template.getThenClause());
    currRule.setTemplateId(templateId);
    storage.putInstance(instanceId, currRule);
    return instanceId;
  }

  // ************************************
  // METHODS TO RETURN SIMULATION DETAILS
  // ************************************
  
  /**Returns the number of objects already created.
   */
  int getNumObjects()
  {
    return numObjects;
  }
}
