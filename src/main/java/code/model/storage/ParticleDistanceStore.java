/*
 * Keeps, for each axis, particle IDs ordered by that coordinate, so nearby particles can be found
 * by binary search rather than by scanning every position. setParticlePosition removes an ID from
 * all three axes and reinserts it in order. getNearbyParticles takes a coordinate range from each
 * axis through particlesInRange, whose bounds come from minIndex and maxIndex, and keeps the IDs
 * found on all three.
 */
package code.model.storage;

import java.util.Vector;

import javax.vecmath.Vector3f;

/**
 * Sorts particle coordinates into x, y and z coordinate lists.
 * Methods are provided for inserting new particle positions in the 
 * lists as well as for accessing particles nearby to a particular
 * coordinate. 
 */
public class ParticleDistanceStore 
{
	/**
	 * Each coord Vector holds Float values in ascending order, with the matching ID String at the
	 * same index in its particle Vector; every edit touches both lists at one index.
	 */
	private Vector xcoord, xparticle, ycoord, yparticle, zcoord, zparticle;
	
	public ParticleDistanceStore()
	{
		xcoord = new Vector(); 
		xparticle = new Vector();
		ycoord = new Vector();
		yparticle = new Vector();
		zcoord = new Vector();
		zparticle = new Vector();
	}
	
	public void clear()
	{
		xcoord = new Vector(); 
		xparticle = new Vector();
		ycoord = new Vector();
		yparticle = new Vector();
		zcoord = new Vector();
		zparticle = new Vector();
	}
	
	public Vector getAllParticles()
	{
		return new Vector(xparticle);
	}
	
	/**
	 * A particle is kept when each of its coordinates lies within radius of the centre, inclusive,
	 * which is a box rather than a sphere: (1.5, 1.5, 0) passes for centre (0, 0, 0) and radius
	 * 1.75. Results keep x order, so main prints p3 then p1.
	 */
	public Vector getNearbyParticles(Vector3f centre, float radius)
	{
		Vector xpart = particlesInRange(xcoord, xparticle, centre.x - radius, centre.x + radius);
		Vector ypart = particlesInRange(ycoord, yparticle, centre.y - radius, centre.y + radius);
		Vector zpart = particlesInRange(zcoord, zparticle, centre.z - radius, centre.z + radius);
		
		Vector tempVector = new Vector();
			
			//compare the outputted particles and lists of each dimensional test
				
		for(int i = 0; i  < xpart.size(); i ++)
		{		 
			Object out = xpart.elementAt(i);

			if(ypart.indexOf(out) != -1 && zpart.indexOf(out) != -1)
			{
				tempVector.addElement(out);
			}
		}

		return tempVector;
	}
	
	public Vector particlesInRange(Vector coordList, Vector particleList, float lower, float upper)
	{
		// start is the first index whose coordinate is at least lower and end is the first above
		// upper, so [start, end) spans [lower, upper]; if lower exceeds upper nothing is returned.
		int start = minIndex(coordList, lower, 0, coordList.size());
		int end = maxIndex(coordList, upper, 0, coordList.size());
		
		Vector outList = new Vector();
		
		for(int i  = start; i < end; i++)
		{
			outList.addElement(particleList.elementAt(i));
		}
		
		return outList;
	}
	
	/**
	 * Binary search of [lo, hi) that returns the first index whose value is at least value, or hi
	 * if there is none; an empty range returns lo.
	 */
	public int minIndex(Vector cell, float value, int lo, int hi)
	{
		if(hi - lo > 1)
		{
			int mid = (lo + hi)/2;
			if( value <= ((Float)cell.elementAt(mid)).floatValue())
			{
				return minIndex(cell, value, lo, mid);
			}
			else
			{
				return minIndex(cell, value, mid + 1, hi);
			}
		}
		else
		{
			if(lo == hi)
			{
				return lo;
			}
			else
			{
				if(value <= ((Float)cell.elementAt(lo)).floatValue())
				{
					return lo;
				}
				else
				{
					return hi;
				}
			}
		}
	}
	
	/**
	 * The strict comparison returns the first index whose value exceeds value, which keeps equal
	 * coordinates in range; for 0.0, 1.0, 2.0, 2.0 and 1.75 it gives 2.
	 */
	public int maxIndex(Vector cell, float value, int lo, int hi)
	{
		if(hi - lo > 1)
		{
			int mid = (lo + hi)/2;
			if( value < ((Float)cell.elementAt(mid)).floatValue())
			{
				return maxIndex(cell, value, lo, mid);
			}
			else
			{
				return maxIndex(cell, value, mid + 1, hi);
			}
		}
		else
		{
			if(lo == hi)
			{
				return lo;
			}
			else
			{
				if(value < ((Float)cell.elementAt(lo)).floatValue())
				{
					return lo;
				}
				else
				{
					return hi;
				}
			}
		}
	}
	
	/**
	 * Removing first keeps each ID once per axis, so a moved particle is not also listed at its
	 * old coordinate.
	 */
	public void setParticlePosition(String particleID, Vector3f position)
	{
		removeFrom(xcoord, xparticle, particleID);
		removeFrom(ycoord, yparticle, particleID);
		removeFrom(zcoord, zparticle, particleID);
		
		insertInto(xcoord, xparticle, 0, xcoord.size(), particleID, position.x);
		insertInto(ycoord, yparticle, 0, ycoord.size(), particleID, position.y);
		insertInto(zcoord, zparticle, 0, zcoord.size(), particleID, position.z);
	}
	
	/**
	 * An absent ID leaves both lists unchanged.
	 */
	public void removeFrom(Vector coords, Vector particles, String particleID )
	{
		int index = particles.indexOf(particleID);
		
		if(index != -1)
		{
			coords.removeElementAt(index);
			particles.removeElementAt(index);
		}
	}
	
	/**
	 * Inserts before any equal coordinate, keeping each list ascending; p4 at x = 2.0 goes into
	 * 0.0, 1.0, 2.0 at index 2, ahead of p2.
	 */
	public void insertInto(Vector coords, Vector particles, int lo, int hi, String particleID, float value)
	{
		if(hi - lo > 1)
		{
			int mid = (lo + hi)/2;
			if( value <= ((Float)coords.elementAt(mid)).floatValue())
			{
				insertInto(coords, particles, lo, mid, particleID, value);
			}
			else
			{
				insertInto(coords, particles, mid + 1, hi, particleID, value);
			}
		
		}
		else
		{
			if(lo == hi)
			{
				coords.insertElementAt(new Float(value), lo);
				particles.insertElementAt(particleID, lo);			
			}
			else
			{
				if(value <= ((Float)coords.elementAt(lo)).floatValue())
				{
					coords.insertElementAt(new Float(value), lo);
					particles.insertElementAt(particleID, lo);			
				}
				else
				{
					coords.insertElementAt(new Float(value), hi);
					particles.insertElementAt(particleID, hi);
				}
			}
		}
	}
	
	public void print()
	{
		System.out.println("PARTICLE DISTANCE STORE\n\nx coordinates\n");
		
		for (int i = 0; i < xcoord.size(); i++)
		{
			System.out.println(((Float)xcoord.elementAt(i)).floatValue() + " -> " + (String)xparticle.elementAt(i));
		}
		
		System.out.println("\ny coordinates\n");
		
		for (int i = 0; i < ycoord.size(); i++)
		{
			System.out.println(((Float)ycoord.elementAt(i)).floatValue() + " -> " + (String)yparticle.elementAt(i));
		}
			
		System.out.println("\nz coordinates\n");
		
		for (int i = 0; i < zcoord.size(); i++)
		{
			System.out.println(((Float)zcoord.elementAt(i)).floatValue() + " -> " + (String)zparticle.elementAt(i));
		}
	}
	
	
	static public void main(String[] args)
	{
		ParticleDistanceStore pds = new ParticleDistanceStore();
		
		pds.setParticlePosition("p1", new Vector3f(0.0f, 0.0f, 0.0f));
		pds.print();

		pds.setParticlePosition("p1", new Vector3f(1.0f, 0.0f, 0.0f));
		pds.print();

		pds.setParticlePosition("p2", new Vector3f(2.0f, 0.0f, 0.0f));
		pds.print();

		pds.setParticlePosition("p3", new Vector3f(0.0f, 0.0f, 0.0f));
		pds.print();

		pds.setParticlePosition("p4", new Vector3f(2.0f, 1.0f, -1.0f));
		pds.print();
		
		Vector v = pds.getNearbyParticles(new Vector3f(0.0f, 0.0f, 0.0f), 1.75f);
		
		for(int i = 0; i < v.size(); i ++)
		{
			System.out.println((String)v.elementAt(i));
		}
	
	
	}


}
