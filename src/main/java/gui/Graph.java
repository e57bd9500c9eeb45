package gui;

import code.model.structure.RuleTemplate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * This class is the graph for displaying a rule's probability over the
 * upcoming frames
 */
class Graph extends JPanel {
    
    /**
     * PointF values with x and y in -1..1; drawLine maps them to pixels.
     */
    Vector points; // contains the points to be drawn
    int numFrames = 100; // contains the number of frames to be drawn
    int leftOffset = 0; // x value the graph starts
    int rightOffset = 16; // right part of the graph to be blank
    int topOffset = 7; // top part of the graph to be blank
    int bottomOffset = 16; // bottom part of the graph to be blank
    /**
     * Must be at least 2, since drawGrid divides by numLinesX - 1. With 21 lines, index 10 is the
     * centre line.
     */
    int numLinesX = 21; // number of lines along the x axis
    /**
     * With 0 the vertical grid loop never runs; any value drawn must be at least 2 because
     * drawGrid divides by numLinesY - 1.
     */
    int numLinesY = 0; // number of lines along the y axis
    int majorIntervalX = 2; // major horizontal line interval
    int majorIntervalY = 2; // major vertical line interval
    /**
     * Kept from the last paint call; update and drawLine draw through it, so they must not run
     * before the first paint.
     */
    Graphics g; // declare the graphics class
    BondControl bondControl; // declare bond control

    /**
     * Constructor
     * 
     * @param bc
     *            the bond control whose slider follows the graph
     */
    Graph(BondControl bc){
    	bondControl = bc;
    	points = new Vector();
    }

   
    /**
     * set number of frames in the graph
     * 
     * @param numFrames
     *            the number of frames, ignored unless greater than 1
     */
    public void setNumFrames(int numFrames) {

        // Values of 1 or less keep the previous count. This keeps fnum / 2 in update above zero.
        if (numFrames > 1) {

            this.numFrames = numFrames;
        }
    }

    
    /**
     * Paint the graph
     * 
     * @param g
     *            the graphics context to paint with
     */
    public void paint(Graphics g) {

        this.g = g;
        clear();
        drawGrid();
        drawLine(false);
    }


    /**
     * clear the graph
     */
    void clear() {

        Dimension d = getSize();
        g.clearRect(0, 0, (int) d.getWidth(), (int) d.getHeight());
    }

    /**
     * update the graph to account for changes in amount of y value increase per frame
     * 
     * @param id
     * 			the identifier for the bond model
     */
    public void update(String id)
    {
    	// variables used to reduce load on calculation
        int divisor = 1;
        // For example, 25000 frames give fnum 250 and divisor 100, so each plotted sample stands
        // for 100 frames.
        int fnum = numFrames;
        
        // calculate divisor so that fnum is at most 1000 else graphing
        // will lag for high number of frames    
        while (fnum > 1000) 
        {
            fnum /= 10;
            divisor *= 10;
        }
        // clear out last line
        drawLine(true); 
        
        points = new Vector();
        RuleTemplate template = (RuleTemplate) sim.getSimulationModel().getStorage().getTemplate(id);
        
        float timeStep = sim.getTimeStep();
        float elapsedTime = sim.getElapsedTime();
        
        // With no template for id the graph stays empty and the slider is not touched.
        if(template != null)
        {
       		for (int i = 0; i < fnum; i++)
        	{
        		// Maps i onto -1..1. With fnum 250: i=0 gives -1, i=125 gives 0, and i=249 gives
        		// 0.992.
        		float currentCurveX = (float)(i - (fnum/2)) / (float)(fnum/2);
        		// Sample time is the elapsed time plus i * timeStep * divisor, so sample 0 is the
        		// current moment.
        		float y = template.getProbabilityAtTime(((float)divisor* ((float)(i)*timeStep)+elapsedTime));
        		
        		if (i == 0)
        			bondControl.setSliderVal(y ); 
        				
        		// Probability 0..1 becomes -1..1, so 0.75 plots at 0.5.
        		points.addElement(new PointF(currentCurveX, (y*2.0f-1.0f)));        			
        	}
        	drawLine(false); // draw the new graph
        }
        
        // repaint grid line where old graphline used to be
        Dimension d = getSize();
        // Ends in paint, which clears the panel and redraws the grid and the new line.
        paintImmediately(new Rectangle(0, 0, (int) d.getWidth(), (int) d.getHeight()));  
    }

    /**
     * Plots the line points on the graph
     */
    void drawLine(boolean clear) {

        Color lineColor;
        Color circleColor;
        
        if(clear) // clear out pixels in order to remove deformed line
        {
        	lineColor = new Color(64, 64, 64);
        	circleColor = new Color(64, 64, 64);
        } else
	   	{
	   		lineColor = new Color(64, 64, 255); // color for the actual lines
	        circleColor = new Color(64, 255, 64);
	    }

       

        Dimension d = getSize();
        int height = (int) d.getHeight() - bottomOffset;
        int width = (int) d.getWidth() - rightOffset - leftOffset;
        int vertActualHeight = height;

        // draw the curve
        for (int i = 0; i < points.size() - 1; ++i) {

            PointF thisPoint = (PointF) points.elementAt(i);
            PointF nextPoint = (PointF) points.elementAt(i + 1);
            int x1 = leftOffset + (int) (width * (thisPoint.getX() + 1.0f) / 2.0f);
            int x2 = leftOffset + (int) (width * (nextPoint.getX() + 1.0f) / 2.0f);
            // y = 1 lands at topOffset and y = -1 at topOffset + height. For example, with height
            // 130, y = 0.5 lands at topOffset + 32.
            int y1 = topOffset + (int) (vertActualHeight * (-thisPoint.getY() + 1.0f) / 2.0f);
            int y2 = topOffset + (int) (vertActualHeight * (-nextPoint.getY() + 1.0f) / 2.0f);

            g.setColor(lineColor);
            g.drawLine(x1, y1, x2, y2);
            g.setColor(circleColor);

            // draw the marker at the beginning
            if (i == 0) {
                // A 3x3 marker centred on the first point, the current time.
                g.fillRect(x1 - 1, y1 - 1, 3, 3);
            }
        }
    }


    /**
     * Draws the grid lines for the graph
     */
    void drawGrid() {

        Color gridColor;
        Color originHairColor = new Color(0, 0, 0);
        Dimension d = getSize();
        int height = (int) d.getHeight() - bottomOffset; // the height of the
                                                         // graph
        int width = (int) d.getWidth() - rightOffset;

        // draw horizontal grid lines with origin hair at center
        for (int i = 0; i <= numLinesX - 1; ++i) {

            if (i % majorIntervalX == 0) {

                gridColor = new Color(165, 165, 165);
            } else {

                gridColor = new Color(185, 185, 185);
            }

            // draw the 'hairs' at the origin
            if (i == 0 || i == (numLinesX - 1) || i == (numLinesX - 1) / 2) {

                gridColor = originHairColor;
            }

            g.setColor(gridColor);
            g.drawLine(leftOffset, topOffset + (i * height / (numLinesX - 1)), width, topOffset + (i * height / (numLinesX - 1)));
        }

        // vertical gridlines
        for (int i = 0; i <= numLinesY - 1; ++i) {

            if (i % majorIntervalY == 0) {

                gridColor = new Color(175, 175, 175);
            } else {

                gridColor = new Color(150, 150, 150);
            }
            g.setColor(gridColor);
            g.drawLine(leftOffset + (i * (width - leftOffset) / (numLinesY - 1)), topOffset, leftOffset + (i * (width - leftOffset) / (numLinesY - 1)), height + topOffset);
        }

        // draw border around the graph
        g.setColor(new Color(0, 0, 0));
        // A fixed pixel rectangle that does not follow getSize; its top at 7 matches topOffset.
        g.drawRect(0, 7, 350, 145); // for 20 intervals on horizontal axis
    }
    
}
