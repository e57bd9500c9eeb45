/*
 * Decides whether a rule fires for a pair of bonds. test first draws a random number against the
 * time-dependent probability of the RuleTemplate named by templateId, then checks each if-clause.
 * A clause is split on spaces into a dot-separated path, a comparator and one or more values.
 * comparePath walks that path from thisBond or thatBond through connected bonds, parent particles,
 * objects and indexed members, resolving each id through the SimulationModel, and finally compares
 * the reached instance's template id or a bond count. setSimulation must be called before test,
 * because both the probability lookup and the path walk go through it.
 */
package code.model.structure;

import code.model.SimulationModel;
import code.model.utils.Functions;

import gui.sim;

import java.util.Random;
import java.util.Vector;

public class Rule {

  String id;
  String templateId;
  String action;
  /**
   * Each entry has the form "path comparator value...", for example "this.particle.object == W",
   * where "*" matches any template id and "null" matches none.
   */
  String[] ifClause;
  String[] thenClause;
  
  SimulationModel simulation;
  
  
  /**
   * One generator per rule, created with the default Random constructor.
   */
  private Random rand;
  
  public Rule(String id) {
    
    this.id = id;
    templateId = "";
    action = "none";
    ifClause = new String[0];
    thenClause = new String[0];
    rand = new Random();

  }
  
  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }
  
  /**
   * Reads the RuleTemplate from the simulation's storage by templateId; the cast assumes that id
   * names a RuleTemplate.
   */
  public float getProbabilityAtTime(float time) {
    
    return ((RuleTemplate)simulation.getStorage().getTemplate(templateId)).getProbabilityAtTime(time);
 
  }
  
  
  public void setSimulation(SimulationModel simulation) {
    this.simulation = simulation;
  }
  
  public void setRule(String action, String[] ifClause, String[] thenClause) {
    
    this.action = action;
    this.ifClause = ifClause;
    this.thenClause = thenClause;
    
  }
  
  
  // Returns:
  //  "fail"       -> format error in ifClause, or a path component fails
  //  "pass:path"  -> just the path components pass, but the random chance does not
  //  "pass:all"   -> both the path and the random chance pass
  //
  public String test(Bond thisBond, Bond thatBond) {
    
    // pass tracks the chance and all clauses together, while pathPass tracks only the clauses, so
    // the two outcomes can be reported apart.
    int pass = 1;
    int pathPass = 1;
    String fieldPass;
    
    // nextFloat lies in [0, 1), so a probability of 1 or more always passes the chance test, and 0
    // or less never does.
    float random = rand.nextFloat();
    float probabilityAtTime = 0f;
    try {
      probabilityAtTime = getProbabilityAtTime(sim.getElapsedTime());
    }
    catch(NumberFormatException e) {
      return("fail");     
    }
    
    // A failed chance only clears pass and does not return, so the clauses are still checked. For
    // example, a draw of 0.7 against a probability of 0.5 with every clause passing gives
    // "pass:path".
    if (!compareFloats(random, probabilityAtTime, "<")) {
      pass = 0;
    }
    // Clauses are checked from last to first. A format error in any clause returns "fail" at once,
    // even if earlier checks already failed the path. With no clauses, the result depends only on
    // the draw.
    for (int i=ifClause.length-1;i>=0;i--) {
      fieldPass = testCondition(ifClause[i], thisBond, thatBond);
      if (fieldPass.equals("fail:error")) {
        return("fail");
      }
      if (fieldPass.equals("fail:path")) {
        pathPass = 0;
        pass = 0;
      }
    }
    if (pass==1) {
      return("pass:all");
    }
    else if (pathPass==1) {
      return("pass:path");
    }

    return("fail");
    
  }
  
  
  
  /**
   * Fewer than three space-separated parts is a format error. Otherwise the result reflects only
   * the path comparison, never the random chance.
   */
  String testCondition(String clause, Bond thisBond, Bond thatBond) {
    
    String[] parts = Functions.split(' ', clause);
    if (parts.length < 3) {
      // format error
      return("fail:error");
    }
    if (comparePath(parts, thisBond, thatBond)) {
      // the path tests passed
      return("pass:path");
    }
    else {
      return("fail:path");
    }
        
  }
  
  
  /**
   * currentType records which of currentBond, currentParticle or currentObject is live. A step
   * that finds no instance nulls that reference, so later steps match no branch and the final
   * template id becomes "", which only "null" matches. A step name that matches no branch,
   * including "this" or "that" after the first position, is skipped and the state is left
   * unchanged.
   */
  boolean comparePath(String[] parts, Bond thisBond, Bond thatBond) {
    
    String[] names = Functions.split('.', parts[0]);
    String currentType = "null";
    Bond currentBond = null;
    SimObject currentObject = null;
    Particle currentParticle = null;

    // Follow the path in the parts[0] component of the test.
    for (int i=0; i<names.length; i++) {			
      if (i==0 && names[i].equals("this")) {
        currentType = "bond";
        currentBond = thisBond;
      }
      else if (i==0 && names[i].equals("that")) {
        currentType = "bond";
        currentBond = thatBond;
      }
      else if (currentParticle != null && names[i].equals("numBonded") && currentType.equals("particle")) {
        // Counts the particle's bonds whose connected-bond id is non-empty. The comparison returns
        // at once, so any later path steps are ignored.
        Vector bondIds;
        bondIds = currentParticle.getBondIds();
        int numBonded = 0;
        for (int j=0; j<bondIds.size(); j++) {
          if (!((Bond)simulation.getInstance((String)bondIds.elementAt(j))).getConnectedBond().equals("")) {
            numBonded++;
          }          
        }
        int testNum;
        try {
          // parts[2] must be an integer here; a value that does not parse makes the whole clause
          // false rather than a format error.
          testNum = Integer.parseInt(parts[2]);
        }
        catch(NumberFormatException e) {
          return(false);     
        }
        return(compareInts(numBonded, testNum, parts[1]));
      }
      else if (currentObject != null && names[i].equals("numBonded") && currentType.equals("object")) {
        // Gathers the bonds of every particle in the object, including particles of sub-objects
        // through getAllParticleIds, and then counts the connected ones the same way as for a
        // single particle.
        Vector particleIds;
        particleIds = currentObject.getAllParticleIds();
        Vector bondIds = new Vector();
        for (int p=0; p<particleIds.size(); p++) {
          Vector newBondIds;
          newBondIds = ((Particle)simulation.getInstance((String)particleIds.elementAt(p))).getBondIds();
          for (int b=0; b<newBondIds.size(); b++) {
            bondIds.addElement(newBondIds.elementAt(b));
          }          
        }
        int numBonded = 0;
        for (int j=0; j<bondIds.size(); j++) {
          if (!((Bond)simulation.getInstance((String)bondIds.elementAt(j))).getConnectedBond().equals("")) {
            numBonded++;
          }          
        }
        int testNum;
        try {
          testNum = Integer.parseInt(parts[2]);
        }
        catch(NumberFormatException e) {
          return(false);     
        }
        return(compareInts(numBonded, testNum, parts[1]));
      }
      else if (currentBond != null && names[i].equals("connected") && currentType.equals("bond")) {
        // Moves to the bond at the other end; the type stays "bond", so steps such as
        // "connected.particle" can follow.
        String connectedBondId = currentBond.getConnectedBond();
        if (connectedBondId.equals("")) {
          currentBond = null;
        }
        else {
          currentBond = (Bond)simulation.getInstance(connectedBondId);        
        }
      }
      else if (currentBond != null && names[i].equals("particle") && currentType.equals("bond")) {
        // The type changes to particle even when the bond has no parent, leaving currentParticle
        // null so the path ends with an empty template id.
        currentType = "particle";
        String newParticleId = currentBond.getParentParticle();
        if (newParticleId.equals("")) {
          currentParticle = null;
        }
        else {
          currentParticle = (Particle)simulation.getInstance(newParticleId);
        }
      }
      else if (currentParticle != null && names[i].equals("object") && currentType.equals("particle")) {
        currentType = "object";
        String newObjectId = currentParticle.getParentObjectId();
        if (newObjectId.equals("")) {
          currentObject = null;
        }
        else {
          currentObject = (SimObject)simulation.getInstance(newObjectId);
        }
      }
      else if (currentObject != null && names[i].length() > 9 && names[i].substring(0, 9).equals("particle-") && currentType.equals("object")) {
        int particleNum;
        try {
          particleNum = Integer.parseInt(names[i].substring(9));
        }
        catch(NumberFormatException e) {
          // A non-numeric index skips this step and leaves the type and references as they were.
          continue;
        }
        currentType = "particle";
        String[] particleIds = currentObject.getParticleIds();
        if (particleIds.length <= particleNum) {
          currentParticle = null;
        }
        else {
          currentParticle = (Particle)simulation.getInstance(particleIds[particleNum]);
        }
      }
      else if (currentParticle != null && names[i].length() > 5 && names[i].substring(0, 5).equals("bond-") && currentType.equals("particle")) {
        int bondNum;
        try {
          bondNum = Integer.parseInt(names[i].substring(5));
        }
        catch(NumberFormatException e) {
          continue;
        }
        currentType = "bond";
        Vector bondIds = currentParticle.getBondIds();
        if (bondIds.size() <= bondNum) {
          currentBond = null;
        }
        else {
          currentBond = (Bond)simulation.getInstance((String)bondIds.elementAt(bondNum));
        }
      }
    }
    
    // Check the final component of the path is the correct type.  If not,
    // the template id is treated as empty.
    String templateId;
    if (currentBond != null && currentType.equals("bond"))
      templateId = currentBond.getTemplateId();
    else if (currentParticle != null && currentType.equals("particle"))
      templateId = currentParticle.getTemplateId();
    else if (currentObject != null && currentType.equals("object"))
      templateId = currentObject.getTemplateId();
    else
      templateId = "";
    
    // Now do the comparison
    return(compareStrings(templateId, parts));
    
  }
  
  
  
  /**
   * Every part from index 2 on is an alternative. "*" matches any non-empty id, "null" matches the
   * empty id, and any other value must equal the id exactly. "==" starts false and becomes true on
   * any match, "!=" starts true and becomes false on any match, and any other comparator always
   * yields false. For example, id "A" with "== B A" gives true, and with "!= B A" gives false.
   */
  final boolean compareStrings(String a, String[] parts) {
    
    boolean result;
    String comparitor = parts[1];
    if (comparitor.equals("!=")) {
      result = true;
    }
    else {
      result = false;
    }
    for (int i=2; i<parts.length; i++) {
      if (parts[i].equals("*") && !a.equals("")) {
        if (comparitor.equals("==")) {
          result = true;
        }
        else if (comparitor.equals("!=")) {
          result = false;
        }
      }
      else if (parts[i].equals("null") && a.equals("")) {
        if (comparitor.equals("==")) {
          result = true;
        }
        else if (comparitor.equals("!=")) {
          result = false;
        }
      }
      else if (parts[i].equals(a)) {
        if (comparitor.equals("==")) {
          result = true;
        }
        else if (comparitor.equals("!=")) {
          result = false;
        }
      }
    }
    return(result);
    
  }
  
  
  
  
  /**
   * Expects parts[0] to be exactly "this" or "that", reads the comparator from parts[2] and the
   * values from parts[3] on, and matches them against the template of the particle at the other
   * end of that bond. An unconnected bond gives an empty template, which only "null" matches.
   */
  boolean checkBondConnectedTemplate(String[] parts, Bond thisBond, Bond thatBond) {
    
    String otherParticleTemplate;
    String otherParticle;
    String otherBond;
    if (parts[0].equals("this")) {
      otherBond = thisBond.getConnectedBond();
      if (otherBond.equals("")) {
        otherParticleTemplate = "";      
      }
      else {
        otherParticle = ((Bond)simulation.getInstance(otherBond)).getParentParticle();
        otherParticleTemplate = simulation.getParticleTemplate(otherParticle);
      }
    }
    else if (parts[0].equals("that")) {
      otherBond = thatBond.getConnectedBond();
      if (otherBond.equals("")) {
        otherParticleTemplate = "";      
      }
      else {
        otherParticle = ((Bond)simulation.getInstance(otherBond)).getParentParticle();
        otherParticleTemplate = simulation.getParticleTemplate(otherParticle);
      }
    }
    else {
      return(false);
    }
    
    boolean result;
    if (parts[2].equals("!=")) {
      result = true;
    }
    else {
      result = false;
    }
    for (int i=3; i < parts.length; i++) {
      if (parts[i].equals("*")) {
        if (parts[2].equals("==") && !otherParticleTemplate.equals("")) {
          result = true;
        }
        else if (parts[2].equals("!=") && !otherParticleTemplate.equals("")) {
          result = false;
        }
      }
      else if (parts[i].equals("null")) {
        if (parts[2].equals("==") && otherParticleTemplate.equals("")) {
          result = true;
        }
        else if (parts[2].equals("!=") && otherParticleTemplate.equals("")) {
          result = false;
        }
      }
      else if (parts[i].equals(otherParticleTemplate)) {
        if (parts[2].equals("==")) {
          result = true;
        }
        else if (parts[2].equals("!=")) {
          result = false;
        }
      }
    }
    return(result);
    
  }
  
  
  
  /**
   * Same layout and matching as checkBondConnectedTemplate, but it tests the template of the
   * bond's own parent particle.
   */
  boolean checkParticleTemplate(String[] parts, Bond thisBond, Bond thatBond) {
    
    String particleTemplate;
    String particleId;
    if (parts[0].equals("this")) {
      particleId = thisBond.getParentParticle();
      particleTemplate = simulation.getParticleTemplate(particleId);
    }
    else if (parts[0].equals("that")) {
      particleId = thatBond.getParentParticle();
      particleTemplate = simulation.getParticleTemplate(particleId);
    }
    else {
      return(false);
    }
    
    boolean result;
    if (parts[2].equals("!=")) {
      result = true;
    }
    else {
      result = false;
    }
    for (int i=3; i < parts.length; i++) {
      if (parts[i].equals("*")) {
        if (parts[2].equals("==") && !particleTemplate.equals("")) {
          result = true;
        }
        else if (parts[2].equals("!=") && !particleTemplate.equals("")) {
          result = false;
        }
      }
      else if (parts[i].equals("null")) {
        if (parts[2].equals("==") && particleTemplate.equals("")) {
          result = true;
        }
        else if (parts[2].equals("!=") && particleTemplate.equals("")) {
          result = false;
        }
      }
      else if (parts[i].equals(particleTemplate)) {
        if (parts[2].equals("==")) {
          result = true;
        }
        else if (parts[2].equals("!=")) {
          result = false;
        }
      }
    }
    return(result);
    
  }
  
  
  
  /**
   * An unrecognised operator string returns false rather than throwing.
   */
  boolean compareInts(int a, int b, String test) {
    
    if (test.equals("==")) {
      return(a == b);
    }
    if (test.equals("<")) {
      return(a < b);
    }
    if (test.equals(">")) {
      return(a > b);
    }
    if (test.equals("<=")) {
      return(a <= b);
    }
    if (test.equals(">=")) {
      return(a >= b);
    }
    if (test.equals("!=")) {
      return(a != b);
    }
    return(false);
    
  }
  
  
  
  /**
   * "==" and "!=" compare the floats exactly, with no tolerance.
   */
  boolean compareFloats(float a, float b, String test) {
    
    if (test.equals("==")) {
      return(a == b);
    }
    if (test.equals("<")) {
      return(a < b);
    }
    if (test.equals(">")) {
      return(a > b);
    }
    if (test.equals("<=")) {
      return(a <= b);
    }
    if (test.equals(">=")) {
      return(a >= b);
    }
    if (test.equals("!=")) {
      return(a != b);
    }
    return(false);
    
  }
  
  
}
