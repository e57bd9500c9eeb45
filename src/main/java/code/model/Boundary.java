package code.model;

import javax.vecmath.Tuple3f;
import javax.vecmath.Vector3f;

/**Handles periodic boundary conditions and generic boundary functions.*/
class Boundary
{
  /**The type of boundary.
   * Any value other than tesselated is treated as walled.
   */
  private String type;
  
  /**The simulation size.*/
  private float simulationSize;
  
  /**Half the simulation size.*/
  private float halfSimulationSize;
  
  /**Contructor.*/
  Boundary()
  {
    // Defaults to a walled box of size 1.
    type = "walled";
    setSimulationSize(1.0f);
  }
  
  /**Sets the simulation size.
   * @param simulationSize The new simulation size.
   */
  void setSimulationSize(float simulationSize)
  {
    this.simulationSize = simulationSize;
    // The cached half size must change with the size, because every wall and wrap test compares
    // against it.
    halfSimulationSize = 0.5f * simulationSize;
  }
  
  /**Returns the simulation size.*/
  float getSimulationSize()
  {return simulationSize;}
  
  
  //*****************************************************
  // Boundary Position Functions
  //*****************************************************
  
  
  /**Sets the type of boundary.
   * @param type The new type of boundary.
   */
  void setType(String type)
  {this.type = type;}
  
  /**Tests if a position is allowed for a moving particle.
   * @param pos The position to be tested.
   */
  boolean testPosition(Vector3f pos)
  {
    // The comparison is exact and case-sensitive; every other string, including a misspelling,
    // gives walled behaviour.
    if(type.equals("tesselated")) return(true);
    return(testPositionWalled(pos));
  }
  
   /**Tests if a position is within the boundaries of the simulation.
    * @param pos The position to be tested.
   */
  boolean testPositionWalled(Vector3f pos)
  {
    //Test if position is allowed.
    if(pos.x >= halfSimulationSize) return(false);
    else if(pos.x <= -halfSimulationSize) return(false);
    else if(pos.y >= halfSimulationSize) return(false);
    else if(pos.y <= -halfSimulationSize) return(false);
    else if(pos.z >= halfSimulationSize) return(false);
    else if(pos.z <= -halfSimulationSize) return(false);
    
    // Reached only when every coordinate lies strictly between -half and +half, so a point exactly
    // on a wall is rejected.
    return(true);
  }
  
  /**Returns the correct position of in the tesselating space.
   * Only needs to do something if a tesslated boundary is being used.
   * Otherwise this function should just return the given position.
   * @param pos The position to be tested.
   */
  Vector3f getPosition(Vector3f pos)
  {
    // A walled boundary returns the caller's own vector, while a tesselated one returns a new
    // vector.
    if(!type.equals("tesselated")) return(pos);
    return(getPositionTesselated(pos));
  }
  
   /**Returns the correct position of in the tesselating space.
    * @param pos The position to be tested.
   */
  Vector3f getPositionTesselated(Vector3f pos)
  {
    // Works on a copy so the caller's vector is left unchanged.
    Vector3f position = new Vector3f(pos);
    
    // Each pass moves the point by one whole box length. Example: size 10 and x 12 give x 2; x 27
    // takes three passes to reach -3.
    while(position.x >= halfSimulationSize)
      position.x -= simulationSize;
    while(position.x <= -halfSimulationSize)
      position.x += simulationSize;
    while(position.y >= halfSimulationSize)
      position.y -= simulationSize;
    while(position.y <= -halfSimulationSize)
      position.y += simulationSize;
    while(position.z >= halfSimulationSize)
      position.z -= simulationSize;
    while(position.z <= -halfSimulationSize)
      position.z += simulationSize;
    
    return position;
  }
  
  /**Returns the a vector between the two given points.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  Vector3f getVectorBetween(Vector3f point1, Vector3f point2)
  {return new Vector3f(point2.x-point1.x,point2.y-point1.y,point2.z-point1.z);}
  
  /**Returns the distance between two points.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getDistance(Vector3f point1, Vector3f point2)
  {
    if(type.equals("tesselated")) return(getDistanceTesselated(point1,point2));
    return(getDistanceWalled(point1,point2));
  }
  
  /**Returns the distance between two points 
   * in a walled simulation space.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getDistanceWalled(Vector3f point1, Vector3f point2)
  {
    return( (float) Math.sqrt( getSquaredDistanceWalled(point1,point2) ) );
  }
  
  /**Returns the squared distance between two points
   * in a walled simulation space.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getSquaredDistanceWalled(Vector3f point1, Vector3f point2)
  {
    Vector3f distV = new Vector3f(point2.x-point1.x,point2.y-point1.y,point2.z-point1.z);
    return(distV.x*distV.x + distV.y*distV.y + distV.z*distV.z);
  }
  
  /**Returns the distance between two points
   * in a tesselated simulation space.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getDistanceTesselated(Vector3f point1, Vector3f point2)
  {
    return( (float) Math.sqrt( getSquaredDistanceTesselated(point1,point2) ) );
  }
  
  /**Returns the squared distance between two points.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getSquaredDistance(Vector3f point1, Vector3f point2)
  {
    if(type.equals("tesselated")) return(getSquaredDistanceTesselated(point1,point2));
    return(getSquaredDistanceWalled(point1,point2));
  }
  
  /**Returns the squared distance between two points 
   * in a tesselated simulation space.
   * @param point1 The first point.
   * @param point2 The second point.
   */
  float getSquaredDistanceTesselated(Vector3f point1, Vector3f point2)
  {
    Vector3f distV = new Vector3f(point2.x-point1.x,point2.y-point1.y,point2.z-point1.z);
    // Wrapping the difference measures the distance to the nearest periodic copy. Example: size
    // 10, x -4 and x 4 give a raw difference of 8, which wraps to -2, so the distance is 2.
    distV = getPositionTesselated(distV); //Wraps the difference vector into the tesselated space
    return(distV.x*distV.x + distV.y*distV.y + distV.z*distV.z);
  }
}
