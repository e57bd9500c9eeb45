/*
 * Keeps a shape name and dimensions for ParticleTemplate and recomputes the derived radius and
 * volume whenever either one is set.
 */
package code.model.structure;

class Shape {
  
  String name = "";
  float[] dimensions = new float[0];
  float radius = 1f;
  float vol = 1f;
  

  void setName(String name) {
    
    this.name = name;
    calcRadiusAndVol();
    
  }


  void setDimensions(float[] dimensions) {
    
    this.dimensions = dimensions;
    calcRadiusAndVol();
    
  }
  
  String getName() {
    return(name);
  }

  float[] getDimensions() {
    return dimensions;
  }

  /**
   * For a sphere, dimensions[0] is the radius and the volume is 4/3·π·r³. For a cylinder,
   * dimensions[0] is the radius and dimensions[1] the length, so the volume is π·r²·h; for
   * example, r = 1 and h = 2 gives about 6.28. A cylinder needs at least two dimensions.
   */
  void calcRadiusAndVol() {
    
    // Calculates the radius and volume of the Shape; unknown or
    //   incomplete shapes get 1 for both.
    if (name.equals("") || dimensions.length == 0) {
      radius = 1f;
      vol = 1f;
    }
    else if (name.equals("sphere")) {
      radius = dimensions[0];
      vol = (float)(Math.PI * 4f/3f) * radius * radius * radius;
    }
    else if (name.equals("cylinder")) {
      vol = dimensions[0] * dimensions[0] * dimensions[1] * (float)Math.PI;
      radius = dimensions[0];
    }
    else {
      radius = 1;
      vol = 1;
    }
    
  }
  
  
  float getVol() {
    return(vol);
  }
  
  
  float getRadius() 
  {
    return(radius);
  }
  
  
}
