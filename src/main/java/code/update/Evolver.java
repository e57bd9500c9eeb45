package code.update;

import code.model.SimulationModel;
import code.model.structure.Bond;
import code.model.structure.Landscape;
import code.model.structure.Particle;
import code.model.utils.Functions;

import java.util.Random;
import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

public class Evolver
{
	SimulationModel model;
	/**
	 * Boltzmann constant in J/K, 1.3807e-23.
	 */
	final float BOLTZMANN_CONSTANT = 1.3807f * (float)Math.pow(10, -23);
	float diffusionCoefficient;	
	
	Random rand = new Random();
	
	float timestep = 0;
	float viscosity = 0;
	float temp = 300;
	float x = 0;
	int it = 0;
	int change = 0;
	
	private Vector clusteredObjects = new Vector();
	private Vector clusteredObjectIds = new Vector();
	// Values of COMs and radii are cached in here to save unnecessary calculations
	private Vector storedObjectIds = new Vector();
	private Vector storedCOMs = new Vector();
	private Vector storedRadii = new Vector();
	private Vector storedRmsds = new Vector();
	
	float MAX_COLLISION_DIST = 12.0f * (float)Math.pow(10, -9);
	/**
	 * 30 nm in metres, used as the search range for bond partners.
	 */
	float MAX_BOND_DIST = 30.0f * (float)Math.pow(10, -9);
	float chanceOfUpdate = 0.4f;

	
	/* PUBLIC METHODS */
	
	public Evolver(SimulationModel model)
	{
		this.model = model;
		
		timestep = 1;
		monteCarloInit();
	}
	
	public void setTimestep(float ts)
	{
		this.timestep = ts;
		// Reclustering clears the cached rms displacements, which depend on timestep. Without it
		// the old step length would stay in use.
		monteCarloInit();
	}
	
	public float getTimestep()
	{
		return timestep;
	}
	
	public void update()
	{
		monteCarloUpdate();
	}
	
	// Initialise the Monte Carlo update process.
	public void monteCarloInit()
	{
		viscosity = 0.001f;
		// x raises the bar for accepting uphill moves. With 0 the test is the plain comparison.
		x = 0;
		change = 0;
		temp = 300;
		clusterObjects();
	}
	
	/* Take the root objects, and move them around by an amount depending on their size,
	 * as well as any objects connected to them, which act as a cluster. */
	public void monteCarloUpdate()
	{
		if(clusteredObjects.size() == 0)
		{
			clusterObjects();
		}
		for(int k = 0; k < clusteredObjects.size(); k++)
		{

			moveCluster(k);
		}
		
		String objectIds[] = model.getAllParticles();

		for(int a = 0; a < objectIds.length; a++)
		{
			// The empty branch means only about chanceOfUpdate (40%) of particles are tried for
			// bond changes on each update.
			if(rand.nextFloat() > chanceOfUpdate);
			else
			{
				Vector3f com = model.getParticleCentreOfMass(objectIds[a]);
				Vector nearby = model.getPDStore().getNearbyParticles(com, MAX_BOND_DIST);
				formNearbyBonds(updateParticleBonds(objectIds[a], nearby));
			}
		}
	}
	
	public Vector updateParticleBonds(String particle, Vector nearby)
	{
		Vector changes = new Vector();// Array of all possible bond changes
		testBondChange(particle, nearby, changes);
		clusterObjects();


		// Elements contain pairs of bond IDs, and the type of change
		// this pair would be capable of
		Vector bondsAll = new Vector();
		for(int i = 0; i < changes.size(); i++)
		{
			String[] bondPair = (String[])changes.elementAt(i);
			if(bondPair[2].equals("all"))
			{
				bondsAll.addElement(bondPair);
			}
		}
		// Without any "all" pair, the candidate list is returned untouched and nothing moves.
		if(bondsAll.size() == 0)
		{
			return changes;
		}
		
		// Pick one at random
		int n;
		if(bondsAll.size() == 1)
		{
			n = 0;
		}
		else
		{
			n = rand.nextInt(bondsAll.size());
		}
		
		String bondPair[] = (String[])bondsAll.elementAt(n);
		
		Bond b1 = (Bond)model.getInstance(bondPair[0]);
		Bond b2 = (Bond)model.getInstance(bondPair[1]);
		
		String p1Id = b1.getParentParticle();
		String p2Id = b2.getParentParticle();
		
		Particle p1 = (Particle)model.getInstance(p1Id);
		Particle p2 = (Particle)model.getInstance(p2Id);
		
		Vector3f b1Points[] = p1.getBondPoints(bondPair[0]);
		Vector3f b2Points[] = p2.getBondPoints(bondPair[1]);
		int clusterId1 = 0;
		int clusterId2 = 0;
		int i1 = -1;
		int i2 = -1;
		// Get the numbers of the clusters to calculate over
		for(int i = 0; i < clusteredObjects.size(); i++)
		{
			String[] cluster = (String[])clusteredObjects.elementAt(i);
			for(int k = 0; k < cluster.length; k++)
			{
				if(p1Id.equals(cluster[k]))
				{
					i1 = k;
					clusterId1 = i;
				}
				if(p2Id.equals(cluster[k]))
				{
					i2 = k;
					clusterId2 = i;
				}
			}
			if(i1 != -1 && i2 != -1)
			{
				break;
			}
		}
		// Joining only applies across two different clusters. Returning here leaves every particle
		// unmoved.
		if(i1 == -1 || i2 == -1 || clusterId1 == clusterId2)
		{
			return changes;
		}
		
		// Store the IDs of the objects, total radii, and COMs
		// of the two clusters to be updated, so these values don't
		// have to be constantly recalculated
		String objectIds1[] = (String[])clusteredObjects.elementAt(clusterId1);
		String objectIds2[] = (String[])clusteredObjects.elementAt(clusterId2);
		Vector3f com1 = getCentreOfMassStored((Vector)clusteredObjectIds.elementAt(clusterId1));
		Vector3f com2 = getCentreOfMassStored((Vector)clusteredObjectIds.elementAt(clusterId2));	

		Vector3f vDisp1 = model.getVectorBetween(b1Points[0], b1Points[1]);
		Vector3f vDisp2 = model.getVectorBetween(b2Points[0], b2Points[1]);
		
		// Normalise
		if(!Functions.normalize(vDisp1) || !Functions.normalize(vDisp2))
		{
			return changes;
		}
		
		// Find the vector which rotates one into the other
		vDisp2.negate();
		Vector3f axis = new Vector3f();
		float angle = Functions.getAxisAndAngle(axis, vDisp1, vDisp2);
		AxisAngle4f rotation1 = new AxisAngle4f(axis, angle);
		// adjustRotation may change these angles in place. The values read afterwards are the
		// amounts each cluster's landscapes allow, not the requested amounts.
		AxisAngle4f rotation2 = new AxisAngle4f(axis, -angle);
		
		// Perform the moves
		// Rotations
		for(int i = 0; i < objectIds1.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds1[i]);
			l.adjustRotation(rotation1, b1Points[0]);
		}
		for(int i = 0; i < objectIds2.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds2[i]);
			l.adjustRotation(rotation2, b2Points[0]);
		}

		// if change in total angle > a definite value, then
		// don't do update moves
		if((angle-rotation1.angle+rotation2.angle) > 0.001f)
		{
			return changes;
		}


		// The rotation of one cluster with respect to the other
		// is divided up among the two clusters in proportion to
		// how far each of them is allowed to rotate

		AxisAngle4f rotation1Loss = new AxisAngle4f(axis, 0);
		AxisAngle4f rotation2Loss = new AxisAngle4f(axis, 0);
		// Split the rotation if the allowed angles differ
		if((rotation1.angle-rotation2.angle) > (float)Math.pow(10, -10) || 
				(rotation1.angle-rotation2.angle) < -(float)Math.pow(10, -10))
		{
			rotation1Loss.angle = (rotation1.angle*angle) 
				/ (rotation1.angle-rotation2.angle);
			rotation2Loss.angle = (rotation2.angle*angle) 
				/ (rotation1.angle-rotation2.angle);
		}
		// otherwise, neither cluster rotates
		else
		{
			rotation1Loss.angle = 0;
			rotation2Loss.angle = 0;
		}
		
		// Now perform the rotations to work out the COM
		// displacement
		Vector3f[] newPivots1 = Functions.transformPoints(b1Points,
				com1, new Vector3f(), rotation1Loss);
		Vector3f[] newPivots2 = Functions.transformPoints(b2Points,
				com2, new Vector3f(), rotation2Loss);
		
		// Calculate the new axis and angle between the two vectors,
		// and divide up the rotation
		Vector3f vDisp3 = model.getVectorBetween(newPivots1[0], newPivots1[2]);
		Vector3f vDisp4 = model.getVectorBetween(newPivots2[0], newPivots2[2]);
		// Normalise
		if(!Functions.normalize(vDisp3) || !Functions.normalize(vDisp4))
		{
			return changes;
		}
		
		// Find the vector which rotates one into the other
		Vector3f axis2 = new Vector3f();
		float newAngle2 = Functions.getAxisAndAngle(axis2, vDisp3, vDisp4);
		AxisAngle4f rotation12 = new AxisAngle4f(axis2, newAngle2);
		AxisAngle4f rotation22 = new AxisAngle4f(axis2, -newAngle2);
		
		// Perform the moves
		// Rotations
		for(int i = 0; i < objectIds1.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds1[i]);
			l.adjustRotation(rotation12, newPivots1[0]);
		}
		for(int i = 0; i < objectIds2.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds2[i]);
			l.adjustRotation(rotation22, newPivots2[0]);
		}

		// if change in total angle > a definite value, then
		// don't do update moves
		if((newAngle2-rotation12.angle+rotation22.angle) > 0.001f)
		{
			return changes;
		}

		AxisAngle4f rotLoss12 = new AxisAngle4f(axis2, 0);
		AxisAngle4f rotLoss22 = new AxisAngle4f(axis2, 0);
		// Split the rotation if the allowed angles differ
		if((rotation12.angle-rotation22.angle) > (float)Math.pow(10, -10) || 
				(rotation12.angle-rotation22.angle) < -(float)Math.pow(10, -10))
		{
			rotLoss12.angle = (rotation12.angle*newAngle2) 
				/ (rotation12.angle-rotation22.angle);
			rotLoss22.angle = (rotation22.angle*newAngle2) 
				/ (rotation12.angle-rotation22.angle);
		}
		// otherwise, neither cluster rotates
		else
		{
			rotLoss12.angle = 0;
			rotLoss22.angle = 0;
		}
		
		// Transform
		Vector3f[] newPivots12 = Functions.transformPoints(newPivots1,
				com1, new Vector3f(), rotLoss12);
		Vector3f[] newPivots22 = Functions.transformPoints(newPivots2,
				com2, new Vector3f(), rotLoss22);
		
		// Find total amount to translate
		Tuple3f transV = model.getVectorBetween(newPivots12[0], newPivots22[0]);
		Vector3f transV1 = new Vector3f(transV.x, transV.y, transV.z);
		Vector3f transV2 = new Vector3f(-transV.x, -transV.y, -transV.z);
		
		for(int i = 0; i < objectIds1.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds1[i]);
			l.adjustDisplacement(transV1, newPivots12[0]);
		}
		for(int i = 0; i < objectIds2.length; i++)
		{
			Landscape l = model.getParticleLandscape(objectIds2[i]);
			l.adjustDisplacement(transV2, newPivots22[0]);
		}
		
		// Work out how much the COM of each one has to
		// translate
		Vector3f translateLossW1 = new Vector3f();
		Vector3f translateLossW2 = new Vector3f();
		// The translation is shared per axis in the same way. For example, allowed 2 and -2 with
		// transV.x = 2 give shares 1 and -1, so each cluster covers half the gap.
		if((transV1.x - transV2.x) > (float)Math.pow(10, -10) || 
				(transV1.x - transV2.x) < -(float)Math.pow(10, -10))
		{
			translateLossW1.x = (transV1.x*transV.x) 
				/ (transV1.x-transV2.x);
			translateLossW2.x = (transV2.x*transV.x) 
				/ (transV1.x-transV2.x);
		}
		else
		{
			translateLossW1.x = 0;
			translateLossW2.x = 0;
		}
		if((transV1.y - transV2.y) > (float)Math.pow(10, -10) || 
				(transV1.y - transV2.y) < -(float)Math.pow(10, -10))
		{
			translateLossW1.y = (transV1.y*transV.y) 
				/ (transV1.y-transV2.y);
			translateLossW2.y = (transV2.y*transV.y) 
				/ (transV1.y-transV2.y);
		}
		else
		{
			translateLossW1.y = 0;
			translateLossW2.y = 0;
		}
		if((transV1.z - transV2.z) > (float)Math.pow(10, -10) || 
				(transV1.z - transV2.z) < -(float)Math.pow(10, -10))
		{
			translateLossW1.z = (transV1.z*transV.z) 
				/ (transV1.z-transV2.z);
			translateLossW2.z = (transV2.z*transV.z) 
				/ (transV1.z-transV2.z);
		}
		else
		{
			translateLossW1.z = 0;
			translateLossW2.z = 0;
		}
		// translate both
		Functions.transformPoints(newPivots12,
				com1, translateLossW1, new AxisAngle4f());
		Functions.transformPoints(newPivots22,
				com2, translateLossW2, new AxisAngle4f());
		
		// Check the NaNs
		
		if(new Float(rotation1Loss.x).isNaN() ||
				new Float(rotation1Loss.y).isNaN() ||
				new Float(rotation1Loss.z).isNaN())
		{
			return bondsAll;
		}
		if(new Float(rotLoss12.x).isNaN() ||
				new Float(rotLoss12.y).isNaN() ||
				new Float(rotLoss12.z).isNaN())
		{
			return bondsAll;
		}
		if(new Float(rotation2Loss.x).isNaN() ||
				new Float(rotation2Loss.y).isNaN() ||
				new Float(rotation2Loss.z).isNaN())
		{
			return bondsAll;
		}
		if(new Float(rotLoss22.x).isNaN() ||
				new Float(rotLoss22.y).isNaN() ||
				new Float(rotLoss22.z).isNaN())
		{
			return bondsAll;
		}
		
		// Predicted centres go through the same three steps in the same order that the commit loop
		// applies to the particles: rotation1Loss, then rotLoss12, then translateLossW1, all about
		// com1. Changing the order in one place but not the other makes the stored centres
		// disagree with the particles.
		Vector3f[] newCOMs1 = new Vector3f[objectIds1.length];
		for(int i = 0; i < objectIds1.length; i++)
		{
			newCOMs1[i] = model.getParticleCentreOfMass(objectIds1[i]);
		}
		
		Vector3f newCOM1[] = Functions.transformPoints(newCOMs1,
				com1, new Vector3f(), rotation1Loss);
		newCOM1 = Functions.transformPoints(newCOM1,
				com1, new Vector3f(), rotLoss12);
		newCOM1 = Functions.transformPoints(newCOM1,
				com1, translateLossW1, new AxisAngle4f());
		
		// Combine once all are moved
		Vector3f newComCom1 = new Vector3f();
		newComCom1.add(com1, translateLossW1);
		
		
		// Check for collisions with other objects now
		// that all moves have been completed
		boolean success = testUpdate(objectIds1, objectIds1, newCOM1,
				nearby);
		
		// Do the displacements on COM 2
		Vector3f[] newCOMs2 = new Vector3f[objectIds2.length];
		for(int i = 0; i < objectIds2.length; i++)
		{
			newCOMs2[i] = model.getParticleCentreOfMass(objectIds2[i]);
		}
		
		Vector3f newCOM2[] = Functions.transformPoints(newCOMs2,
				com2, new Vector3f(), rotation2Loss);
		newCOM2 = Functions.transformPoints(newCOM2,
				com2, new Vector3f(), rotLoss22);
		newCOM2 = Functions.transformPoints(newCOM2,
				com2, translateLossW2, new AxisAngle4f());
		
		// Combine once all are moved
		Vector3f newComCom2 = new Vector3f();
		newComCom2.add(com2, translateLossW2);
		
		// Check for collisions, and check the rotations
		// and translations are valid		
		success &= testUpdate(objectIds2, objectIds2, newCOM2,
				nearby);
	
		// If all moves are acceptable, then carry out the transformations here
		if(success)
		{
			// Quick check for collisions between the two sets of objects
			if(objectsCollide(objectIds1, objectIds2, newCOM1, newCOM2))
			{
				return changes;
			}
			// Displace the objects
			for(int i = 0; i < objectIds1.length; i++)
			{
				model.rotateParticle(objectIds1[i], com1, rotation1Loss);
				model.rotateParticle(objectIds1[i], com1, rotLoss12);
				model.translateParticle(objectIds1[i], translateLossW1);
				model.setParticleCentreOfMass(objectIds1[i], 
						newCOM1[i]);
			}
			for(int i = 0; i < objectIds2.length; i++)
			{
				model.rotateParticle(objectIds2[i], com2, rotation2Loss);
				model.rotateParticle(objectIds2[i], com2, rotLoss22);
				model.translateParticle(objectIds2[i], translateLossW2);
				model.setParticleCentreOfMass(objectIds2[i], 
						newCOM2[i]);
			}
			
			// After bonding, reclustering merges the two clusters into one.
			b1.bondTo(bondPair[1]);
			clusterObjects();
			
			// The used pair is dropped so formNearbyBonds does not handle it again.
			changes.removeElement(bondPair);
		}
		return changes;
	}
	
	public void formNearbyBonds(Vector validChanges)
	{
		// For all possible changes, check whether proteins are
		// close enough to form a bond
		
		for(int j = 0; j < validChanges.size(); j++)
		{
			String bondPair[] = (String[])validChanges.elementAt(j);

			Bond b1 = (Bond)model.getInstance(bondPair[0]);
			Bond b2 = (Bond)model.getInstance(bondPair[1]);
			
			String p1Id = b1.getParentParticle();
			String p2Id = b2.getParentParticle();
			
			Particle p1 = (Particle)model.getInstance(p1Id);
			Particle p2 = (Particle)model.getInstance(p2Id);
			
			Vector3f b1Points[] = p1.getBondPoints(bondPair[0]);
			Vector3f b2Points[] = p2.getBondPoints(bondPair[1]);
			int clusterId1 = 0;
			int clusterId2 = 0;
			int i1 = -1;
			int i2 = -1;
			// Get the numbers of the clusters to calculate over
			for(int i = 0; i < clusteredObjects.size(); i++)
			{
				String[] cluster = (String[])clusteredObjects.elementAt(i);
				for(int k = 0; k < cluster.length; k++)
				{
					if(p1Id.equals(cluster[k]))
					{
						i1 = k;
						clusterId1 = i;
					}
					if(p2Id.equals(cluster[k]))
					{
						i2 = k;
						clusterId2 = i;
					}
				}
				if(i1 != -1 && i2 != -1)
				{
					break;
				}
			}
			// A pair outside a shared cluster, or within one parent object (next check), is passed
			// over and the remaining pairs are still examined.
			if(i1 == -1 || i2 == -1 || clusterId1 != clusterId2)
			{
				continue;
			}
			
			if(p1.getParentObjectId().equals(p2.getParentObjectId()))
			{
				continue;
			}
			
			Tuple3f vec1 = b1Points[0];
			Tuple3f vec2 = b2Points[0];

			// Check whether it's close enough to form at least one bond
			if(
					Math.abs(vec1.x-vec2.x) > (float)Math.pow(10, -10) ||
					Math.abs(vec1.y-vec2.y) > (float)Math.pow(10, -10) ||
					Math.abs(vec1.z-vec2.z) > (float)Math.pow(10, -10))
			{
				continue;
			}
			
			b1.bondTo(bondPair[1]);
		}
	}
	
	/* Test to see whether two groups of objects collide with one another */
	public boolean objectsCollide(String ids1[], String ids2[], Vector3f[] 
	                                                                     coms1, Vector3f[] coms2)
	{
		for(int i = 0; i < ids1.length; i++)
		{
			for(int j = 0; j < ids2.length; j++)
			{
				float distance = model.getSquaredDistance(coms1[i], coms2[j]);
				if(distance < MAX_COLLISION_DIST)
				{
					float rSquared = model.getParticleRadius(ids1[i])+model.getParticleRadius(ids2[j]);
					rSquared *= rSquared;
					// The 0.98 factor on the squared radius sum allows overlap up to about 1% of
					// the summed radii (√0.98 ≈ 0.99).
					if(distance < (rSquared*0.98))
					{
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	public void moveCluster(int i)
	{
		String objectIds[] = (String[])clusteredObjects.elementAt(i);
		Vector clusterObjectIds = (Vector)clusteredObjectIds.elementAt(i);

		
		// The cache is refreshed from current particle positions before the move is drawn.
		calculateClusterComAndRadius(clusterObjectIds);
		float radius = getRadiusStored(clusterObjectIds);
		Vector3f com = getCentreOfMassStored(clusterObjectIds);
		float rmsd = getRmsDisplacementStored(clusterObjectIds);
		
		float x0 = rmsd * (float)rand.nextGaussian();
		float y0 = rmsd * (float)rand.nextGaussian();
		float z0 = rmsd * (float)rand.nextGaussian();
		Vector3f displacement = new Vector3f(x0, y0, z0);
		
		// Pick a random rotation axis, normalise it and
		// check that it is a valid rotation axis for
		// all objects in the group
		Vector3f axis;
		// Landscapes may alter the axis before it is normalised. The draw is repeated until
		// Functions.normalize reports success.
		do
		{
			axis = new Vector3f(rand.nextFloat()-0.5f, rand.nextFloat()-0.5f, rand.nextFloat()-0.5f);
			
			for(int j = 0; j < objectIds.length; j++)
			{
				Landscape l = model.getParticleLandscape(objectIds[j]);
				l.adjustDiffusionAxis(axis, com);
			}
		}while(!Functions.normalize(axis));

		// Rotation angle in radians, scaled so that the surface moves
		// roughly as far as the translation
		float angle = ((360.0f*rmsd) / (6.2831855f*radius)) * (float)rand.nextGaussian() * 3.1415927f / 180.0f;
		AxisAngle4f rotation = new AxisAngle4f(axis, angle);
		Vector3f movedCOM = new Vector3f(displacement.x+com.x, 
				displacement.y+com.y,
				displacement.z+com.z);
		
		Vector3f[] newCOMs = calculateNewCOMs(objectIds, com, displacement,
				rotation);

		// If the result is worse, but it isn't too much worse,
		// accept it.
		float oldEng = 0;
		float newEng = 0;
		for(int j = 0; j < objectIds.length; j++)
		{
			Landscape l = model.getParticleLandscape(objectIds[j]);
			oldEng += l.valueAt(model.getParticleCentreOfMass(objectIds[j]));
		}
		for(int j = 0; j < objectIds.length; j++)
		{
			Landscape l = model.getParticleLandscape(objectIds[j]);
			newEng += l.valueAt(newCOMs[j]);
		}
		float deltaE = newEng-oldEng;
		it++;
		// A better option is accepted; otherwise the move is accepted or
		// rejected at random, the smaller the change the more likely
		if(newEng > oldEng && !((float)Math.exp(-deltaE / oldEng) > rand.nextFloat() + x))
		{
			return;
		}

		// It can be accepted
		// Loop through to check all moved objects aren't colliding with
		// anything else
		boolean success = true;
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			
			Vector nearby = model.getPDStore().getNearbyParticles(newCOMs[i0], MAX_COLLISION_DIST);
			// The single-element array tests only this particle, while the full id list excludes
			// every cluster member from the obstacles.
			String[] partArray = new String[1];
			partArray[0] = objectIds[i0];
			success &= testUpdate(objectIds, partArray, newCOMs, nearby);
		}
		
		if(!success)
		{
			return;
		}
		
		// The new position is OK
		boolean statesCombine = true;
		// If it can be combined, make the new rotation
		AxisAngle4f[] newOrients = new AxisAngle4f[objectIds.length];
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			// If any particle's orientation fails to combine, the whole cluster move is cancelled.
			// Nothing has been written to the model yet.
			newOrients[i0] = Functions.combine(model.getParticleOrientation(objectIds[i0]), rotation);
			if(newOrients[i0] == null)
			{
				statesCombine = false;
			}
		}
		if(!statesCombine)
		{
			return;
		}
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			model.setParticleOrientation(objectIds[i0], newOrients[i0]);
			model.setParticleCentreOfMass(objectIds[i0], newCOMs[i0]);
			Vector3f[] bondPointsNew = Functions.transformPoints(model.getParticleBondPoints(objectIds[i0]),
					com, displacement, rotation);
			model.setParticleBondPoints(objectIds[i0], bondPointsNew);
		}
		
		// Rotation about the cluster centre leaves the mass-weighted centre fixed, so the cached
		// centre only needs the translation added.
		displaceCentreOfMass(clusterObjectIds, displacement);
	}
	
	public Vector3f[] calculateNewCOMs(String[] objectIds, 
			Vector3f cluster1COM, Vector3f displacement,
			AxisAngle4f rotation)
	{
		// Update rotation and translation information
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			Landscape l = model.getParticleLandscape(objectIds[i0]);
			l.adjustRotation(rotation, model.getParticleCentreOfMass(objectIds[i0]));
		}
		
		Vector3f[] comsTransform = new Vector3f[objectIds.length];
		
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			comsTransform[i0] = model.getParticleCentreOfMass(objectIds[i0]);
		}

		// Rotate, then translate
		
		comsTransform = Functions.transformPoints(comsTransform, 
				cluster1COM, new Vector3f(), rotation);
		
		// Check that all displacements are allowed
		for(int i0 = 0; i0 < objectIds.length; i0++)
		{
			Landscape l = model.getParticleLandscape(objectIds[i0]);
			// adjustDisplacement may change displacement in place. moveCluster later uses the same
			// adjusted vector for the bond points and the cached centre.
			l.adjustDisplacement(displacement, comsTransform[i0]);
		}
		
		comsTransform = Functions.transformPoints(comsTransform, 
				cluster1COM, displacement, new AxisAngle4f());
		
		return comsTransform;
	}

	/* Divide objects into clusters, based on the bonds between them */
	public void clusterObjects()
	{
		String[] objectIds = model.getRootObjects();
		Vector roots = new Vector();
		Vector objects = new Vector();
		Vector objectsList = new Vector();
		
		for(int i = 0; i < objectIds.length; i++)
		{
			roots.addElement(objectIds[i]);
			objectsList.addElement(new Vector());
			((Vector)objectsList.elementAt(i)).addElement(objectIds[i]);

			String[] parts = model.getAllParticlesOfObject(objectIds[i]);
			objects.addElement(parts);
		}

		
		
		for(int i = 0; i < objects.size(); i++)
		{
			String[] particles = (String[])objects.elementAt(i);
			for(int j = 0; j < particles.length; j++)
			{
				Particle p = (Particle)model.getInstance(particles[j]);
				Vector bondIds = p.getBondIds();
				for(int k = 0; k < bondIds.size(); k++)
				{
					Bond b1 = (Bond)model.getInstance(
							(String)bondIds.elementAt(k));
					String b2Id = b1.getConnectedBond();
					if(b2Id == "")
					{
						continue;
					}
					Bond b2 = (Bond)model.getInstance(b2Id);
					String p2Id = b2.getParentParticle();
					
					Particle p2 = (Particle)model.getInstance(p2Id);
					String oId2 = p2.getParentObjectId();
					
					// roots, objects and objectsList share indices by root object.
					int index2 = roots.indexOf(oId2);
					if(index2 == i)
					{
						continue;
					}
					// Bond found!
					// Merge these two
					String[] prev = (String[])objects.elementAt(index2);
					String[] newArray = new String[particles.length+prev.length];
					for(int a = 0; a < particles.length; a++)
					{
						newArray[a] = particles[a];
					}
					for(int a = 0; a < prev.length; a++)
					{
						newArray[a+particles.length] = prev[a];
					}
					// Reassigning particles lets the j loop go on over the merged array, so bonds
					// of the newly absorbed particles are followed too and merging is transitive.
					particles = newArray;
					// Emptied slots are kept as zero-length entries rather than removed, so
					// roots.indexOf stays valid for the other slots.
					objects.removeElementAt(i);
					objects.insertElementAt(newArray, i);
					objects.removeElementAt(index2);
					objects.insertElementAt(new String[0], index2);
					
					Vector ob1 = (Vector)objectsList.elementAt(i);
					Vector ob2 = (Vector)objectsList.elementAt(index2);
					Vector newV = new Vector();
					for(int a0 = 0; a0 < ob1.size(); a0++)
					{
						newV.addElement(ob1.elementAt(a0));
					}
					for(int a0 = 0; a0 < ob2.size(); a0++)
					{
						newV.addElement(ob2.elementAt(a0));
					}
					objectsList.removeElementAt(i);
					objectsList.insertElementAt(newV, i);
					objectsList.removeElementAt(index2);
					objectsList.insertElementAt(new Vector(), index2);
				}
			}
		}

		clusteredObjects = new Vector();
		clusteredObjectIds = new Vector();
		for(int i = 0; i < objects.size(); i++)
		{
			String[] next = (String[])objects.elementAt(i);
			// Slots emptied by merging are skipped, so each cluster appears once.
			if(next.length > 0)
			{
				clusteredObjects.addElement(next);
				clusteredObjectIds.addElement(objectsList.elementAt(i));
			}
		}
		
		// Cluster keys change after merging, so every cached centre, radius and rms displacement
		// is dropped and rebuilt on demand.
		storedObjectIds = new Vector();
		storedCOMs = new Vector();
		storedRadii = new Vector();
		storedRmsds = new Vector();
		
	}
	
	// Update the COM and radius, to save recalculating them
	public void displaceCentreOfMass(Object objectIds, Vector3f displacement)
	{
		Vector objects = (Vector)objectIds;
		// Vector.indexOf compares with equals, and Vector equality is element by element. A fresh
		// Vector holding the same ids in the same order therefore finds the cached row.
		int index = storedObjectIds.indexOf(objects);
		if(index == -1)
		{
			calculateClusterComAndRadius(objects);
		}
		else
		{
			Vector3f com = (Vector3f)storedCOMs.elementAt(index);
			com.x += displacement.x;
			com.y += displacement.y;
			com.z += displacement.z;
		}
		// A cluster of several objects also shifts the cached rows keyed by each single object.
		// The recursion stops at one-element keys.
		if(objects.size() > 1)
		{
			// Split it up so that the subobjects are updated as well
			for(int i = 0; i < objects.size(); i++)
			{
				Vector subObject = new Vector();
				subObject.addElement(objects.elementAt(i));
				displaceCentreOfMass(subObject, displacement);
			}
		}
	}
	
	public Vector3f getCentreOfMassStored(Object o)
	{
		// The centre is recomputed on every call, so the returned value always reflects current
		// particle positions.
		calculateClusterComAndRadius(o);
		
		int index = storedObjectIds.indexOf(o);
		if(index == -1)
		{
			calculateClusterComAndRadius(o);
			index = storedObjectIds.indexOf(o);
		}
		Vector3f com = (Vector3f)storedCOMs.elementAt(index);
		
		if(com == null)
		{
			calculateClusterComAndRadius(o);
			return (Vector3f)storedCOMs.elementAt(index);
		}
		return com;
	}
	public float getRadiusStored(Object o)
	{
		int index = storedObjectIds.indexOf(o);
		if(index == -1)
		{
			calculateClusterComAndRadius(o);
			index = storedObjectIds.indexOf(o);
		}
		Float f = (Float)storedRadii.elementAt(index);
		
		// A row created by calculateClusterRmsDisplacement holds null radius and centre until
		// calculateClusterComAndRadius fills them.
		if(f == null)
		{
			calculateClusterComAndRadius(o);
			return (Float)storedRadii.elementAt(index);
		}
		return f.floatValue();
	}
	
	public void calculateClusterComAndRadius(Object objectId)
	{
		Vector objects = (Vector)objectId;
		Vector particles = new Vector();
		for(int i = 0; i < objects.size(); i++)
		{
			String oId = (String)objects.elementAt(i);
			String pIds[] = model.getAllParticlesOfObject(oId);
			for(int j = 0; j < pIds.length; j++)
			{
				particles.addElement(pIds[j]);
			}
		}

		Tuple3f com = new Vector3f();
		float vol = 0;
		float m = 0;
		for(int i = 0; i < particles.size(); i++)
		{
			String pId = (String)particles.elementAt(i);
			Tuple3f c = model.getParticleCentreOfMass(pId);
			float m2 = model.getParticleMass(pId);
			m += m2;
			com.x += (c.x*m2);
			com.y += (c.y*m2);
			com.z += (c.z*m2);
			
			model.getParticleRadius(pId);
			vol += model.getParticleVol(pId);
		}
		// A cluster with zero total mass yields NaN or infinite components here.
		com.x /= m;
		com.y /= m;
		com.z /= m;
		// This is the radius of one sphere holding the summed particle volume, r = (3V /
		// 4π)^(1/3), where 12.566371 is 4π. For example, V ≈ 4.19e-27 gives r ≈ 1e-9.
		Float radius = new Float(
																						(float)Math.pow(
																								(3*vol)/12.566371f, 0.33333334f));
		
		int index = storedObjectIds.indexOf(objects);
		if(index == -1)
		{
			storedObjectIds.addElement(objects);
			storedCOMs.addElement(com);
			storedRadii.addElement(radius);
			storedRmsds.addElement(null);
		}
		else
		{
			storedCOMs.removeElementAt(index);
			storedCOMs.insertElementAt(com, index);

			storedRadii.removeElementAt(index);
			storedRadii.insertElementAt(radius, index);
		}
	}
	
	
	
	public float getRmsDisplacementStored(Object o)
	{
		int index = storedObjectIds.indexOf(o);
		if(index == -1)
		{
			calculateClusterRmsDisplacement(o);
			index = storedObjectIds.indexOf(o);
		}
		// A row created by calculateClusterComAndRadius holds a null rms displacement until this
		// method fills it.
		Float f = (Float)storedRmsds.elementAt(index);
		if(f == null)
		{
			calculateClusterRmsDisplacement(o);
			return (Float)storedRmsds.elementAt(index);
		}
		return f.floatValue();
	}
	
	public void calculateClusterRmsDisplacement(Object o)
	{
		// Calculate according to viscosity and radius and timestep for random walk
		// Use relevant root equation
		
		//getting radius
		float rad = getRadiusStored(o);
		
		float viscDrag = 3.14159265f*6.0f*viscosity*rad;
		// Stokes–Einstein relation D = kT / (6πηr). With T = 300, η = 0.001 and r = 1e-9, D ≈
		// 4.14e-21 / 1.885e-11 ≈ 2.2e-10.
		diffusionCoefficient = BOLTZMANN_CONSTANT*temp / viscDrag;
		
		// The random-walk step per axis is sqrt(2·D·t). With D ≈ 2.2e-10 and the constructor's
		// timestep of 1, this is about 2.1e-5.
		Float rmsd = new Float((float)java.lang.Math.sqrt(2*diffusionCoefficient*timestep));
		
		int index = storedObjectIds.indexOf(o);
		if(index == -1)
		{
			storedObjectIds.addElement(o);
			storedCOMs.addElement(null);
			storedRadii.addElement(null);
			storedRmsds.addElement(rmsd);
		}
		else
		{
			storedRmsds.removeElementAt(index);
			storedRmsds.insertElementAt(rmsd, index);
		}
	}
	
	public void testBondChange(String pId, Vector others, Vector validChanges)
	{
	
		// The array is sized one smaller than others, so pId is expected to appear in others
		// exactly once.
		String otherIds[] = new String[others.size()-1];
		
		int k = 0;
		for(int i = others.size()-1; i >= 0; i--)
		{
			String checkId = (String)others.elementAt(i);
			if(checkId.equals(pId))
			{
				continue;
			}
			else
			{
				otherIds[k++] = checkId;
			}
		}

		Vector bondIds = ((Particle)model.getInstance(pId)).getBondIds();
		for(int a = bondIds.size()-1; a >= 0; a--)
		{
			Bond b = (Bond)model.getInstance((String)(bondIds.elementAt(a)));
			b.update(otherIds, validChanges);
		}
	}
	
	public boolean testUpdate(String checkedIds[],
								String movedIds[], Vector3f[] newPositions,
								Vector otherObjects)
	{
		// Check it is an allowed position for all other objects
		for(int i0 = 0; i0 < checkedIds.length; i0++)
		{
			if(!model.testPosition(newPositions[i0]))
			{
				return false;
			}
		}

		// Keep only the other objects which take part in collisions
		
		Vector otherVector = new Vector(otherObjects);
		// Remove all objects which are being moved
		for(int i = 0; i < checkedIds.length; i++)
		{
			// Moved particles are removed so they are not tested against their own old positions.
			otherVector.removeElement(checkedIds[i]);
		}
		for(int i = 0; i < otherVector.size(); i++)
		{
			boolean hasCollisions = ((Particle)model.getInstance((String)otherVector.elementAt(i))).collide();
			if(!hasCollisions)
			{
				otherVector.removeElementAt(i);
				// Stepping back compensates for the shift after removal, so no entry is skipped.
				i--;
			}
		}
		for(int i0 = 0; i0 < movedIds.length; i0++)
		{
			// Find the id that corresponds with this id
			int index = 0;
			for(int i = 0; i < checkedIds.length; i++)
			{
				if(checkedIds[i].equals(movedIds[i0]))
				{
					index = i;
				}
			}
			for(int j = 0; j < otherVector.size(); j++)
			{
				String partId = (String)otherVector.elementAt(j);
				if(partId.equals(""))
					continue;
				float distance = 0;
				Vector3f newCom1 = newPositions[index];
				float rad1 = model.getParticleRadius(movedIds[i0]);
				Vector3f com2 = model.getParticleCentreOfMass(partId);
				float rad2 = model.getParticleRadius(partId);
				
				float rsquared = rad1+rad2;
				rsquared = rsquared*rsquared;
				
				// Distance between new position and other object's COM
				distance = model.getSquaredDistance(newCom1, com2);
				// Only overlap fails. Centres exactly one summed radius apart are allowed.
				if(rsquared > distance)
				{
					return false;
				}
				
			}
		}
		return true;
	}
	
}
