package gui;

import code.constants.Units;
import code.model.SimulationModel;
import code.model.display.Display;
import code.update.Evolver;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;

import javax.swing.JPanel;

/*
 * Entry point and shared state for the simulation.
 */

public class sim extends JPanel
{
	
	static float simulationSize = 2000*Units.METRES_PER_ANGSTROM;
	static float displayScale = 10/simulationSize;
	
	static Display display;
	//Current update/thread state
	static boolean isRunning = false;
	
	//Parameters that describe how long a timestep is
	static float timeUnit = (float)Math.pow(10,-6);
	static float timeVal = 1;
	
	//in seconds
	static float timeStep = timeUnit*timeVal;
	
	//in seconds
	static float elapsedTime = 0.0f;
	
	//The various panels used
	static Control control;
	static BondControl bondControl;
	
	//All objects in the simulation are stored here
	static SimulationModel simulationModel;
	//The simulationModel is updated by the evolver
	static Evolver evolver;
	
	static String templateFile = "";
	static String objectFile = "";
	
	public static void main(String[] args) throws Exception { 
		
		//Set up panels
		simulationModel = new SimulationModel(new Point (200,0), new Dimension(440,440));
		simulationModel.setSimulationSize(simulationSize);
		evolver = new Evolver(simulationModel);
		evolver.setTimestep(timeStep);
		simulationModel.setEvolver(evolver);
		control = new Control();
		bondControl = new BondControl();
		
		
		//Infinite loop
		while (true) {
			// Polls the run flag every 100 ms and copies it into the model, so setRunning takes
			// effect on the next poll.
			if (isRunning) {	
				simulationModel.setRunning(true);
				Thread.currentThread().sleep(100);
			}
			else {
				simulationModel.setRunning(false);
				Thread.currentThread().sleep(100);
			}
		}
	}
	
	public static String[] getAllRuleTemplates() {
		return simulationModel.getAllRuleTemplates();
	}
	
	public static void setSimulationSize(float size){
		simulationSize = size;
		simulationModel.setSimulationSize(size);
	}
	
	public static void updateElapsedTime() {
		// Each call advances the clock by exactly one timeStep.
		elapsedTime += timeStep;
		control.setElapsedTime(elapsedTime);
		updateGraph();
	}
	
	//update the graph of bonds stored with in bondControl
	public static void updateGraph() {
		// bondControl is created last in main, so calls made earlier find it null.
		if (bondControl != null) {
			bondControl.updateGraph();
		}
	}
	
	public static SimulationModel getSimulationModel() {
		return simulationModel;
	}
	
	public static void setTimeUnit(float timeUnit) {
		sim.timeUnit = timeUnit;
		// timeStep = timeUnit * timeVal, e.g. 1e-6 * 5 = 5e-6 s; the evolver keeps its own copy,
		// so it must be updated here.
		timeStep = sim.timeUnit*timeVal;
		evolver.setTimestep(timeStep);
		updateGraph();
	}
	
	public static void setTimeValue(float timeVal) {
		sim.timeVal = timeVal;
		timeStep = sim.timeUnit*timeVal;
		evolver.setTimestep(timeStep);
		updateGraph();
	}
	
	public static float getTimeUnit() {
		return timeUnit;
	}
	
	public static float getTimeStep() {
		return timeStep;
	}
	
	public static float getElapsedTime() {
		return elapsedTime;
	}
	
	public static void setElapsedTime() {
		control.setElapsedTime(elapsedTime);
	}
	
	public static void setRunning(boolean isRunning) {
		sim.isRunning = isRunning;
	}
	
	public static boolean getRunning() {
		return isRunning;
	}
	
	public static void tryToLoadSimulation() {
		// Loading needs both files; the template is always loaded before the object file.
		if (templateFile.equals("") && objectFile.equals("") ) {
			control.setStatusText("No simulation loaded",false);
			return;
		}
		else if (templateFile.equals("") ) {
			control.setStatusText("Select template file",false);
			return;
		}
		else if (objectFile.equals("") ) {
			control.setStatusText("Select object file",false);
			return;
		}
		else {			
			try {
				control.setStatusText("Loading...",false);
				simulationModel.loadFile(templateFile);
				simulationModel.loadFile(objectFile);
				simulationModel.display();
				control.setStatusText("Simulation ready",false);
			}
			catch(Exception e) {
				control.setStatusText("Error in input files",true);
				return;
			}
		}
		// Reached only after a successful load, because every other path returns early.
		bondControl.updateMenu();
	}
		
	//Start over with the current template/object files
	public static void restart() {
		elapsedTime = 0.0f;
		control.setElapsedTime(0.0f);
		// Keeps the chosen file paths and reloads them into a fresh model.
		newModel();
		tryToLoadSimulation();
	}
	
	//Start over with all new files
	public static void clear() {
		elapsedTime = 0.0f;
		control.setElapsedTime(0.0f);
		templateFile = "";
		objectFile = "";
		control.setTemplateFileName("None");
		control.setObjectFileName("None");
		newModel();
		tryToLoadSimulation();
	}
	
	public static void loadTemplateFile(String templateFile) {
		sim.templateFile = templateFile;
		//set text of control's template file name
		control.setTemplateFileName(new File(templateFile).getName());
		tryToLoadSimulation();
	}
	
	public static void loadObjectFile(String objectFile) {
		sim.objectFile = objectFile;
		//set text of control's object file name
		control.setObjectFileName(new File(objectFile).getName());
		tryToLoadSimulation();
	}
	
	public static void newModel() {
		isRunning = false;
		// The old model stops now rather than at the main loop's next poll, up to 100 ms later.
		simulationModel.setRunning(false);
		try {
			// Pauses briefly so the frame being evolved ends before the old model is cleared and
			// disposed.
			Thread.currentThread().sleep(50);
		}
		catch(InterruptedException e) {}
		
		// Location, dimensions and frame delay carry over to the new model; size and timestep are
		// reapplied from the static fields.
		Point location = simulationModel.getLocation();
		Dimension dimensions = simulationModel.getDimensions();
		int frameDelay = simulationModel.getFrameDelay();
		simulationModel.clear();
		simulationModel.dispose();
		simulationModel = new SimulationModel(location, dimensions);
		simulationModel.setSimulationSize(simulationSize);
		simulationModel.setFrameDelay(frameDelay);
		evolver = new Evolver(simulationModel);
		evolver.setTimestep(timeStep);
		simulationModel.setEvolver(evolver);
		// The new model has no loaded files, so the bond menu is rebuilt.
		bondControl.updateMenu();
	}
	
}
