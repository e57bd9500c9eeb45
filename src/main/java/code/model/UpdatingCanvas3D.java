package code.model;

import code.update.Evolver;

import gui.sim;

import java.awt.Graphics;

import javax.media.j3d.Canvas3D;

/**
 * Provides an <code>Canvas3D</code> object that uses an attached 
 *   <code>Evolver</code> to change the simulation space during rendering.
 */
class UpdatingCanvas3D extends Canvas3D {
	volatile boolean isRunning = false;
	Evolver evolver; // class to evolve the simulation
			
  final boolean DEBUG = false;
  
  /**
   * Milliseconds slept after every frame. 0 means no pause.
   */
  int frameDelay = 0;
  	
	/**
	 * Constructor (implicit for <code>Canvas3D</code> superclass).
	 */
	UpdatingCanvas3D() {
		// The graphics configuration must go to the Canvas3D constructor, since the super call has
		// to be the first statement.
		super(new GraphConfig().getGraphConfig()); 
	}
	
	
	// EVOLVER METHODS
	
	
	/**
	 * Sets the <code>evolver</code> for the <code>UpdatingCanvas3D</code>.
	 * @param evolver the holder of the methods that should be run.
   */
	public void setEvolver(Evolver evolver) {
		this.evolver = evolver;
	}
	
	/**
	 * Calls the <code>evolver.update()</code> method if it is attached,
   *   and <code>isRunning</code> is set to true.
   */
	public void preRender() {
		// Java 3D calls this before each frame, so evolver updates run on the render thread
		// between frames. When idle, the 100 ms sleep keeps the render loop from spinning at full
		// speed.
		if (isRunning && evolver != null) {
      evolver.update();
		} else {
      // wait for something to happen
      try {Thread.currentThread().sleep(100);} catch (Exception e) {} 
  	}  
	}
	
	/**
	 * Updates the elapsed time display, pauses for the frame delay and
	 *   repaints.
   */
	public void postSwap() {
    // Java 3D calls this after each buffer swap. Elapsed time advances only while running, but the
    // frame delay applies either way.
    if (isRunning) {
      sim.updateElapsedTime();
    }
		// pause a mo
    try {Thread.currentThread().sleep(frameDelay);} catch (Exception e) {}
		// repaint the display
    Graphics graphics = getGraphics();
    paint(graphics);
    graphics.dispose();
	}
	

  // METHODS TO SET AND GET SPEED AND DURATION OF FRAME AND PAUSE
  
    
  /**
   * Determines whether or not the <code>preRender()</code>
   *  method should call the <code>evolver</code>.
   * @param isRunning if set to true calls to <code>
	 *   evolver.update()</code> are made; if set
	 *   to false, they are not.
   */
  void setRunning(boolean isRunning) {
    this.isRunning = isRunning;
  }
  
  /**
   * Sets the frame delay (a pause between iterations to allow the eye to
   *   catch up with events, set in this class because it needs to be
   *   accessed from sim class. 
   * @param milliseconds the length of the pause
   */
  public void setFrameDelay(int milliseconds) {
    this.frameDelay = milliseconds;
  }
  
  /**
   * Gets the frame delay (a pause between iterations to allow the eye to
   *   catch up with events, set in this class because it needs to be
   *   accessed from sim class. 
   * @return milliseconds the length of the pause
   */
  public int getFrameDelay() {
    return frameDelay;
  }
  
}
