package code.model.structure;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * Stores an expression for a particle surface energy function. Particles can check
 * their surface against the function, and then (in order) adjust their potential
 * movement to fit the surface function.
 */

public class Landscape
{
	/**
	 * type is "flat", "membrane", "hydrophilic", "static" or "below membrane". Any other string
	 * leaves every adjustment unchanged, and valueAt falls back to the flat value.
	 */
	String id, type;
	 
	public Landscape(String newId)
     {
             id = newId;
             type = "flat";
     }
	
	public void setId(String newId)
	{
		id = newId;
	}
	
	public String getId()
	{
		return id;
	}
	
	public void setType(String newType)
	{
		type = newType;
	}
	
	public String getType()
	{
		return type;
	}
	
	/**
	 * Changes the displacement in place. For "below membrane": at y = -9e-9, a y step of 2e-9
	 * would end at -7e-9, above -8e-9, so y is zeroed while x and z stay.
	 */
	public void adjustDisplacement(Vector3f displacement, Vector3f location)
	{
		if(type.equals("membrane"))
		{
			displacement.y = 0.0f;
		}
		else if(type.equals("hydrophilic"))
		{
			//do nothing
		}
		else if(type.equals("static"))
		{
			displacement.x = 0.0f;
			displacement.y = 0.0f;
			displacement.z = 0.0f;
		}
		else if(type.equals("below membrane"))
		{
			if(displacement.y + location.y > -8.0f*(float)Math.pow(10.0,-9.0))
			{
				displacement.y = 0.0f;
			}
		}
	}
	
	 public void adjustRotation(AxisAngle4f rotation, Vector3f location)
     {
		if(type.equals("membrane"))
		{
			// Only a rotation about the exact y axis keeps its angle. The float comparison is
			// exact, so an axis y of 0.999 loses its angle.
			if(rotation.y != 1.0 && rotation.y != -1.0)
			{
				rotation.angle = 0.0f;
			}
			else
			{
				rotation.x = 0.0f;
				rotation.z = 0.0f;
			}
		}
		else if(type.equals("hydrophilic"))
		{
			//do nothing
		}
		else if(type.equals("static"))
		{
			rotation.angle = 0.0f;
		}
		else if(type.equals("below membrane"))
		{
			//do nothing
		}
	 }
	 
	 public void adjustDiffusionAxis(Vector3f axes, Vector3f location)
     {
		if(type.equals("membrane"))
		{
			axes.set(0.0f, 1.0f, 0.0f );
		}
		else if(type.equals("hydrophilic"))
		{
			//do nothing
		}
		else if(type.equals("static"))
		{
			//do nothing
		}
		else if(type.equals("below membrane"))
		{
			//do nothing
		}
	 }
	 
	 
	 public float valueAt(Vector3f location)
	 {
		if(type.equals("membrane"))
		{
			return valueAtMembrane(location);
		}
		else if(type.equals("hydrophilic"))
		{
			return valueAtHydrophilic(location);
		}
		else if(type.equals("static"))
		{
			return valueAtStatic(location);
		}
		else if(type.equals("below membrane"))
		{
			return valueAtFlat(location);
		}
		else 
		{
			return valueAtFlat(location);
		}
	}
	
	
	//these methods calculate numerically the adjustment we should be making 
	//to other variable based on the functions we choose for that landscape type
	
	
	public float valueAtStatic(Vector3f location)
	{
		return 1.0f;
	}
	
	public float valueAtHydrophilic(Vector3f location)
	{
		// Scaled by 1e9: y = 3e-9 gives -6, and the value falls with distance from y = 0.
		return -2.0f*Math.abs(location.y/(float)Math.pow(10.0,-9.0));
	}
	
	public float valueAtMembrane(Vector3f location)
	{
		// Scaled by 1e9: y = 3e-9 gives 12, while y = 0.5e-9 gives 2, which is raised to the floor
		// of 4.
		float value = 4.0f * Math.abs(location.y/(float)Math.pow(10.0,-9.0));
		
		if(value < 4.0f)
		{
			value = 4.0f;
		}
		
		return value;
	}
	
	public float valueAtFlat(Vector3f location)
	{
		return 1.0f;
	}

}
