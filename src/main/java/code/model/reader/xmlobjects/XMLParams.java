/*
 * Holds the simulation size read from XML; the no-arg constructor defaults it to 200 × 10⁻⁹.
 */
package code.model.reader.xmlobjects;

public class XMLParams{

	public float simulationSize;

	public XMLParams(){
		simulationSize = 200.0F * (float)Math.pow(10,-9);
	}
	public float getSimulationSize(){
		return simulationSize;
	}
	
}
