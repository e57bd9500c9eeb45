/*
 * Holds the settings shared by all particles built from one template: mass, a Shape from which
 * radius and volume are derived, colour and alpha for the unbonded and bonded states, a landscape
 * id, a reference centre of mass and orientation, and bond template ids with a separate array of
 * bond points. Setters store the passed objects by reference without copying, so a caller that
 * keeps one can still change the template's state. The shape getters forward to the owned Shape,
 * which recalculates radius and volume each time setShape runs.
 */
package code.model.structure;

import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

public class ParticleTemplate {
  
  private String id;
  private float mass;
  private Shape shape;
  private Color3f colour;
  private Color3f bondedColour;
  private float alpha;
  private float bondedAlpha;
  private String landscapeId;

  private Vector3f centreOfMass;
  private AxisAngle4f orientation;

  /**
   * A raw Vector; toString casts every element to String, so only String ids should be stored
   * here.
   */
  private Vector bondTemplateIds;
  private Vector3f[] bondPoints;
  
  private boolean collide;
  
  
  /**
   * Defaults are zero mass, an empty Shape (so radius and volume both read 1), an empty landscape
   * id, no bonds, black colours with zero alpha, and collision off.
   */
  public ParticleTemplate(String id) {
    
    this.id = id;
    mass = 0f;
    shape = new Shape();
    landscapeId = "";

    centreOfMass = new Vector3f();
    orientation = new AxisAngle4f();

    bondTemplateIds = new Vector();
    bondPoints = new Vector3f[0];
    colour = new Color3f();
    bondedColour = new Color3f();
    alpha = 0f;
    bondedAlpha = 0f;
    collide = false;

  }


  public Color3f getBondedColour() {
    return bondedColour;
  }
  
  
  public void setBondedColour(Color3f bondedColour) {
    this.bondedColour = bondedColour;
  }
  

  public boolean getCollide() {
    return collide;
  }


  public void setCollide(boolean collide) {
    this.collide = collide;
  }
  
  
  public String getLandscapeId() {
    return landscapeId;
  }
  
  public void setLandscapeId(String landscapeId) {
    this.landscapeId = landscapeId;
  }
  
  public String getId() {
    return id;
  }

  
  public void setId(String id) {
    this.id = id;
  }
  
  public void setBondTemplateIds(Vector bondTemplateIds) {
    this.bondTemplateIds = bondTemplateIds;
  }
  
  public Vector getBondTemplateIds() {
    return bondTemplateIds;
  }

  public void setBondPoints(Vector3f[] bondPoints) {
    this.bondPoints = bondPoints;
  }
  
  public Vector3f[] getBondPoints() {
    return bondPoints;
  }

  /**
   * Bond ids are joined with ", ". For example, id "A" with bond ids "b1" and "b2" gives "A
   * (ParticleTemplate)   Bonds: b1, b2".
   */
  public String toString() {
    String ids = "";
    for (int i=0;i<bondTemplateIds.size();i++) {
      if (i!=0) ids += ", ";
      ids += (String)bondTemplateIds.elementAt(i);
    }
    return(id + " (ParticleTemplate)   Bonds: " + ids);
  }
  
  public void setMass(float mass) {
    this.mass = mass;
  }
  
  public float getMass() {
    return mass;
  }
  
  /**
   * Both Shape setters recompute radius and volume, so after this call they match the new name and
   * dimensions; the dimensions array is kept by reference.
   */
  public void setShape(String name, float[] dimensions) {
    shape.setName(name);
    shape.setDimensions(dimensions);
  }  
  
  public void setColour(Color3f colour) {
    this.colour = colour;
  }
  
  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }
    
  public void setBondedAlpha(float bondedAlpha) {
    this.bondedAlpha = bondedAlpha;
  }
  
  public float getBondedAlpha() {
    return bondedAlpha;
  }
  
  public void setCentreOfMass(Vector3f centreOfMass) {
    this.centreOfMass = centreOfMass;
  }

  public void setOrientation(AxisAngle4f orientation) {
    this.orientation = orientation;
  }
  
  public String getShapeName() {
    return shape.getName();
  }

  public float[] getShapeDimensions() {
    return shape.getDimensions();
  }

  public float getShapeRadius() {
    return shape.getRadius();
  }
  
  public float getShapeVol() {
    return shape.getVol();
  }

  public float getAlpha() {
    return alpha;
  }

  
  public Color3f getColour() {
    return colour;
  }
  
  public Vector3f getCentreOfMass() {
    return centreOfMass;
  }
  
  public AxisAngle4f getOrientation() {
    return orientation;
  }
}
