/*
 * Holds one particle's state: template and parent IDs, a centre-of-mass position and axis-angle
 * orientation, velocity, display colour and alpha, a collide flag, and its bond IDs with the
 * points that place each bond. Setters store the given objects themselves and getters return the
 * fields, so a caller that changes a returned Vector3f, Color3f or Vector changes the particle
 * too.
 */
package code.model.structure;

import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * Class detailing the particles and their geometric properties.
 * 
 */
public class Particle
{
	String id;
	String templateId;
	String parentObjectId;
	
     Vector3f centreOfMass; //because not all particles will have a uniform geometry
	 AxisAngle4f orientation;
	 
     float velocity;
     Color3f colour;
     float alpha;
	
     Vector bondIds;
     /**
      * Three points per bond, in the order of bondIds: the bond at index i uses entries 3i, 3i+1
      * and 3i+2, so the array must hold at least three times as many points as there are bond IDs
      * before the per-bond accessors are used.
      */
     Vector3f[] bondPoints; // for each bond spot we need 3 points to define a plane for the bond
	 
	 boolean collide;
	
	public Particle(String newId)
	{
		id = newId;
		templateId = "";
		parentObjectId = "";
		
		centreOfMass = new Vector3f();
		orientation = new AxisAngle4f();
		
        colour = new Color3f(0.0f,0.0f,0.0f);
        alpha = 0.0f;
		
        bondIds = new Vector();
        bondPoints = new Vector3f[0];
		
		collide = false;
	}
	
	public boolean collide()
	{
		return collide;
	}
	
	public void setCollide(boolean newCollide)
	{
		collide = newCollide;
	}
	
	public void setParentObjectId(String newParentObject)
	{
		parentObjectId = newParentObject;
	}
	
	public String getParentObjectId()
	{
		return parentObjectId;
	}
	
	public void setColour(Color3f newColour)
	{
		colour = newColour;
	}
	
	public Color3f getColour()
	{
		return colour;
	}
	
	public void setAlpha(float newAlpha)
	{
		alpha = newAlpha;
	}
	
	public float getAlpha()
	{
		return alpha;
	}
	
	public void setTemplateId(String newTemplateId)
	{
		templateId = newTemplateId;
	}
	
	public String getTemplateId()
	{
		return templateId;	
	}
	
	public void setBondIds(Vector idList)
	{
		bondIds = idList;
	}
	
	public Vector getBondIds()
	{
		return bondIds;
	}
        	
	public void setBondPoints(Vector3f[] newPoints)
	{
		bondPoints = newPoints;
	}
	
	public Vector3f[] getBondPoints()
	{
		return bondPoints;
	}
	
	/**
	 * An unknown bond ID gives an empty array rather than null; for the second bond (index 1) the
	 * result is entries 3, 4 and 5.
	 */
	public Vector3f[] getBondPoints(String bondId)
	{
		int index = bondIds.indexOf(bondId);
		
		if(index == -1)
		{
			return new Vector3f[0];
		}
		else
		{
			Vector3f[] output = new Vector3f[3];
			output[0] = bondPoints[3*index];
			output[1] = bondPoints[3*index+1];
			output[2] = bondPoints[3*index+2];
			return output;
		}
	}
	
	/**
	 * An unknown bond ID is ignored; otherwise the first three entries of input overwrite the
	 * bond's slots, so input needs at least three.
	 */
	public void setBondPoints(String bondId, Vector3f[] input)
	{
		int index = bondIds.indexOf(bondId);
		
		if(index == -1)
		{
			return;
		}
		else
		{
			bondPoints[3*index] = input[0];
			bondPoints[3*index + 1] = input[1];
			bondPoints[3*index + 2] = input[2];
		}
	}
	
	public String toString()
	{
			
        String bondIdsString = "";
        for(int i=0;  i < bondIds.size(); i++)
        {
        	if (i != 0)
        	{
                bondIdsString = bondIdsString + ", ";
        	}
            
            bondIdsString = bondIdsString + (String)bondIds.elementAt(i);
        }
        
		return templateId + " (Particle)" + "   Bonds: " + bondIdsString;
	}

	public void setCentreOfMass(Vector3f newCentreOfMass)
	{
		centreOfMass = newCentreOfMass;
	}
	
	/**
	 * Adds to the stored vector in place, so any Vector3f passed to setCentreOfMass moves as well.
	 */
	public void translateCentreOfMass(Vector3f distance)
	{
		centreOfMass.x += distance.x;
		centreOfMass.y += distance.y;
		centreOfMass.z += distance.z;
	}
	
	public void setOrientation(AxisAngle4f newOrientation)
	{
		orientation = newOrientation;
	}
	
    public void setVelocity(float newVelocity)
	{
		velocity = newVelocity;
	}
	
	public Vector3f getCentreOfMass()
	{
		return centreOfMass;
	}
	
	public AxisAngle4f getOrientation()
	{
		return orientation;
	}
	
    public float getVelocity()
    {
    	return velocity;
    }
    
}
