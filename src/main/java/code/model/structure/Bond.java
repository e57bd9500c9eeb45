package code.model.structure;

import code.model.SimulationModel;

import java.util.Random;
import java.util.Vector;

import javax.vecmath.Color3f;

/**
 * Describes each of the bonds associated with a particle in the simulation, particles
 * from different classes can bond with one another if they have similar bond sites.
 * Particles store the ids of their bonds. Possible bond pairs are reported as
 * arrays of {bond id, other bond id, "all" or "path"} so that a Vector of such
 * bond pairs describes the changes to the bond graph.
 */
public class Bond {
	 String id;
	 String templateId;
     String parentParticleId;
     String connectedBondId;

     Vector blockRules;
     Vector dropRules;
     Vector addRules;

     SimulationModel simulation;
     Random rand;
               
     public Bond(String newId, String parent, SimulationModel sim)
     {
             //this is the bond on particle1 that will matter to particle2 - when p2 recieves this
             //string from p1 it decides whether or not it can bond to this bond, and if so it must
             //notify this bond AND its parent particle
             id = newId;
             templateId = "";
             parentParticleId = parent;
             simulation = sim;
             connectedBondId = "";
             rand = new Random();
     }
     
     public String getId()
     {
          return id;
     }
     
     public void setId(String newId)
     {
          id = newId;
     }
     
     public String getConnectedBond()
     {
          return connectedBondId;
     }
     
     public void setBlockRuleIds(Vector ruleList)
     {
          blockRules = ruleList;
     }
     
     public Vector getBlockRuleIds()
     {
          return blockRules;
     }
             
     public void setDropRuleIds(Vector ruleList)
     {
          dropRules = ruleList;
     }
     
     public Vector getDropRuleIds()
     {
          return dropRules;
     }
     
     public void setAddRuleIds(Vector ruleList)
     {
          addRules = ruleList;
     }
     
     public Vector getAddRuleIds()
     {
          return addRules;
     }
     
	 public void setTemplateId(String newTemplateId)
	 {
          templateId = newTemplateId;
	 }
	 
	 public String getTemplateId()
	 {
	      return templateId;
	 }

     public void addRule(String type, String id, String[] blockPathList, String[] blockPairList)
     {
                    // The rule lists hold ids, so the rule is stored in the simulation under id.
                    Rule newRule = new Rule(id);
                    newRule.setSimulation(simulation);
                    newRule.setRule(type, blockPathList, blockPairList);
                    simulation.putInstance(id, newRule);
                    if (type.equals("block"))
                    {
                      blockRules.addElement(id);
                    }
                    else if (type.equals("drop"))
                    {
                    	 dropRules.addElement(id);
                    }
                    else // is an add rule
                    {
                      addRules.addElement(id);
                    }
     }
     
    /**
     * Appends at most one {this id, other bond id, "all" or "path"} entry per particle in pathList
     * to bondList; it only reports pairs and does not connect them. If an existing bond passes a
     * drop rule, it is broken at both ends instead and no new pair is sought in that call.
     */
    public void update(String[] pathList, Vector bondList) {
    	/**
		 * list bonds that we can break is specified in checkDropBond
    	 */
		if(!connectedBondId.equals("")) {
			if(checkDropBond()) {
				// break bond on other side, then on this end
				
				// how do we keep this safe from concurrent access? 
				((Bond)simulation.getInstance(connectedBondId)).forceDrop();
				forceDrop();
				return;
			}
		}
		
    	// try to bond to all elements of pathList, starting from a random location
		int pathLen = pathList.length;
		if(pathLen <= 0) return;
		// The start is drawn from 0 to pathLen - 1 and indices wrap, so for 4 particles a start of
		// 2 visits 2, 3, 0, 1.
		int pathStart = (pathLen == 1) ? 0 : rand.nextInt(pathLen);
				
		String chosenBond = "";
		int pathLoc = 0;
		// we've selected a starting point - lets do the main loop
		while(pathLoc < pathLen) {
			int pathIndex = (pathLoc + pathStart) % pathLen;
			String particleId = pathList[pathIndex];
			
	    	// try to bond to every bond on that path, starting from another
	    	// random point
	    	Particle p = (Particle)simulation.getInstance(particleId);
	    	Vector bondIds = p.getBondIds();
			int bondLen = bondIds.size();
			// A path particle with no bonds is skipped, and the search goes on with the next one.
			if(bondLen <= 0) { pathLoc++; continue; }
			int bondStart = (bondLen == 1) ? 0 : rand.nextInt(bondLen);
	    	
			boolean found = false;
			int bondLoc = 0;
			// we've selected a starting point - lets do the main loop
			int bondIndex;
			while(bondLoc < bondIds.size()) {
				bondIndex = (bondLoc + bondStart) % bondLen;
				String next = (String)bondIds.elementAt(bondIndex);
				Bond nextBond = (Bond)simulation.getInstance(next);
				
				// switching the order (this,that) or (that,this)
				String resultThis = canBondTo(nextBond);
				String resultThat = nextBond.canBondTo(this);

				// Both sides are asked. The pair is "all" only if both answer "all"; any "path"
				// answer makes it "path".
				if(!(resultThis.equals("fail")) && !(resultThat.equals("fail"))) {
					// both bonds must agree to bond, not doing so has two interpretations
					// the rules that ask won't tell the rules that're asked who is asking (or what is being asked about)
					// and the rules that're asked don't know who is asking (or about ) either
					found = true;
					chosenBond = next;

					String result = "";
					if(resultThis.equals("all") && resultThat.equals("all")) {
						result = "all";
					}
					else {
						result = "path";
					}
					
					bondList.addElement(new String[] {id,chosenBond,result});
					// This leaves only the bond loop; the search carries on with the next path
					// particle.
					break;
				}
				bondLoc++;
			} // bondloop
			
			pathLoc++;
		} // pathloop
		
		if(chosenBond.equals("")) return;
    }
     
    /**
     * Each bond holds at most one partner: any old partner of either side is cleared before the
     * two are linked both ways.
     */
    public void bondTo(String bondId) {
    	// cant create multi-bonds (yet)
		Bond b = (Bond)simulation.getInstance(bondId);
		
		// stop the 'other' bonds we attach to from being anywhere else
		if(!connectedBondId.equals("")) {
			((Bond)simulation.getInstance(connectedBondId)).forceDrop();
		}
		if(!(b.getConnectedBond()).equals("")) {
			((Bond)simulation.getInstance(b.getConnectedBond())).forceDrop();
		}

		
		// connect the two (meet in the middle)
		b.setConnectedBond(id);
		setConnectedBond(bondId);
    }
     
    /**
     * Both branches set the template's bonded colour; forceDrop is what restores the ordinary
     * colour once no bond of the parent particle is connected.
     */
    public void setConnectedBond(String newBondId) {
			connectedBondId = newBondId;
			// representing bonding by changing the colour of the particle
			if(!connectedBondId.equals("")) {
				Particle p = (Particle)simulation.getInstance(parentParticleId);
				ParticleTemplate pt = (ParticleTemplate)simulation.getTemplate(p.getTemplateId());
				Color3f colour = pt.getBondedColour();
				simulation.setParticleColour(parentParticleId, colour);
			}
			else {
				Particle p = (Particle)simulation.getInstance(parentParticleId);
				ParticleTemplate pt = (ParticleTemplate)simulation.getTemplate(p.getTemplateId());
				Color3f colour = pt.getBondedColour();
				simulation.setParticleColour(parentParticleId, colour);
			}
    }
     
    public String getParentParticle() {
         return parentParticleId;
    }
    
    // return true if we may break a bond to another particle
    public boolean checkDropBond() {
        // Drop rules are held as ids looked up in the simulation, and only a "pass:all" answer
        // counts. A connected bond is needed, since the partner is looked up by connectedBondId.
        for(int i = 0; i < dropRules.size(); i++) {
               Bond thatBond = (Bond)simulation.getInstance(connectedBondId); 
               String rule = (String)dropRules.elementAt(i);
               
               Rule r = (Rule)simulation.getInstance(rule);
	      	   String ans = (r.test(this, thatBond));
	      	   if(ans.equals("pass:all")) {
	      		   // not interested in anything other than all
	      		   return true;
	      	   }
        }
	        
        return false;
    }
    
    // drop the bond at this end, restoring the ordinary colour if no other bond is connected
    public void forceDrop() {
    	// Cleared first so that this bond no longer counts as connected in the scan below.
    	setConnectedBond("");
    	
    	Particle pp = (Particle)simulation.getInstance(parentParticleId);
		Vector bondIds = pp.getBondIds();
		for(int k = 0; k < bondIds.size(); k++) {
			String next = (String)bondIds.elementAt(k);
			Bond nextBond = (Bond)simulation.getInstance(next);

			String connectedTo = nextBond.getConnectedBond();
			if(!(connectedTo.equals(""))) {
				// found one, leave now
				return;
			}
 		}
		// none of our bonds are connected - go back to our ordinary colour
		ParticleTemplate pt = (ParticleTemplate)simulation.getTemplate(pp.getTemplateId());
		Color3f colour = pt.getColour();
		simulation.setParticleColour(parentParticleId, colour);
    }
     
     /* Check each of the transitions that this bond may or may not allow with the other bond */
     public String canBondTo(Bond otherBond)
     {  
	     // Outcome table: block without add gives "fail"; block with any add gives "path", even
	     // when an add passes with "all"; add with "all" gives "all"; add with only "path" gives
	     // "path"; no add gives "fail".
	     boolean blockBond = false;
	     for(int i = 0; i < blockRules.size(); i++) {
	    	 String rule = (String)blockRules.elementAt(i);
	    	 
	    	 Rule r = (Rule)simulation.getInstance(rule);
	    	 String ans = (r.test(this, otherBond));
	    	 if(ans.equals("pass:all")) {
	    		 // not interested in anything other than all, apparently
	    		 blockBond = true;
	    	 }
	     }

	     /* Check each of the add rules, if at least one passes the bond is allowed */
	     boolean addBond = false;
	     boolean addAll = false;

	     for(int i = 0; i < addRules.size(); i++) {
	    	 String rule = (String)addRules.elementAt(i);
	    	 
	    	 Rule r = (Rule)simulation.getInstance(rule);
	      	 String ans = (r.test(this, otherBond));
	      	 if(ans.equals("pass:path")) {
	      		 addBond = true;
	      	 }
	      	 else if(ans.equals("pass:all")) {
	      		 addBond = true;
	      		 addAll = true;
	      	 }
	     }
	        
	     if(blockBond && !addBond) return "fail";
	     else if(blockBond && addBond) return "path";
	     else if(addBond && addAll) return "all";
	     else if(addBond && !addAll) return "path";
	     else if(!addBond) return "fail";
	     return "fail";
	}
}
