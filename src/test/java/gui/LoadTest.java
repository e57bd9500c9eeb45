/*
 * Tests loading through the Main Control window's file buttons, which SimHarness clicks before
 * choosing files in the chooser they open. Each test starts from a cleared program.
 * loadWithTemplate writes edited or broken template text to a temporary file and pairs it with the
 * shipped object file. This lets tests check error reporting, particle placement and the
 * simulation size without extra data files. Other tests check status messages, the folders the
 * choosers open at, reset and clear.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import code.model.SimulationModel;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;

import javax.vecmath.Vector3f;

import org.junit.Before;
import org.junit.Test;

/** Loading the two files, reset and clear. */
public class LoadTest {

	@Before
	public void clear() throws Exception {
		// Runs before each test, so every test starts with no files chosen, whatever the previous
		// test left behind.
		SimHarness.clear();
	}

	static void assertSameFolder(String expected, File actual) throws Exception {
		// Both sides are made canonical so a relative expected path compares equal to however the
		// chooser reports its folder.
		assertEquals(new File(expected).getCanonicalFile(), actual.getCanonicalFile());
	}

	/** Chooses a temporary template file that holds text, then the shipped object file. */
	static void loadWithTemplate(String text) throws Exception {
		File template = File.createTempFile("template", ".xml");
		template.deleteOnExit();
		FileWriter out = new FileWriter(template);
		out.write(text);
		out.close();
		// Template first, then objects, so the load completes with the second choice.
		SimHarness.choose(sim.control.templateButton, template.getPath());
		SimHarness.choose(sim.control.objectButton, SimHarness.OBJECT_FILE);
	}

	static String shippedTemplate() throws Exception {
		// Read as UTF-8 text so tests can edit it by string replacement; a replace whose text is
		// not found leaves the file unchanged.
		return new String(java.nio.file.Files.readAllBytes(new File(SimHarness.TEMPLATE_FILE).toPath()), "UTF-8");
	}

	@Test
	public void bothFilesLoadTheParticlesIntoTheViewAndTheRulesIntoTheMenu() throws Exception {
		assertSameFolder("simulator/code/datafiles/templateFiles",
				SimHarness.choose(sim.control.templateButton, SimHarness.TEMPLATE_FILE));
		// With only the template chosen, the status asks for the object file.
		assertEquals("Select object file", sim.control.statusText.getText());
		assertSameFolder("simulator/code/datafiles/objectFiles",
				SimHarness.choose(sim.control.objectButton, SimHarness.OBJECT_FILE));
		assertEquals("Simulation ready", sim.control.statusText.getText());
		assertTrue(sim.control.startButton.isEnabled());
		assertEquals("dimers.xml", sim.control.objectFileName.getText());
		// The shipped dimers give 12 particles, and two rules in the menu in file order: addFree,
		// then dropBond.
		assertEquals(12, sim.getSimulationModel().getAllParticles().length);
		assertEquals(2, sim.bondControl.bondIdMenu.getItemCount());
		assertEquals("addFree", sim.bondControl.bondIdMenu.getItemAt(0));
		assertEquals("dropBond", sim.bondControl.bondIdMenu.getItemAt(1));
		// the particles, blue until they bond, show in the 3D view
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() throws Exception {
				// More than 100 bluish pixels in the 3D window means the unbonded particles are
				// being drawn.
				return SimHarness.countBlue(SimHarness.capture3D()) > 100;
			}
		});
	}

	@Test
	public void objectFileAloneAsksForTheTemplateFile() throws Exception {
		SimHarness.choose(sim.control.objectButton, SimHarness.OBJECT_FILE);
		// An object file alone is not enough: the status asks for the template file and start
		// stays disabled.
		assertEquals("Select template file", sim.control.statusText.getText());
		assertFalse(sim.control.startButton.isEnabled());
	}

	@Test
	public void fileThatIsNotXmlIsAnErrorInRed() throws Exception {
		loadWithTemplate("not a simulation");
		// Text that is not XML fails the load: the status reads an error in red and start stays
		// disabled.
		assertEquals("Error in input files", sim.control.statusText.getText());
		assertEquals(Color.RED, sim.control.statusText.getForeground());
		assertFalse(sim.control.startButton.isEnabled());
	}

	@Test
	public void objectsOfHeavyOffsetParticlesSitAtTheirFileCentres() throws Exception {
		// Every particle gets mass 2 and an x offset of 3 nm within its object. O0.P0 is still
		// expected at (-30, -20, 0) nm, the position reset restores, so the offset must not move
		// the object's centre.
		loadWithTemplate(shippedTemplate().replace("<mass>1.0</mass>", "<mass>2.0</mass>")
				.replace("<particleTemplateCoordX><Float>0.0</Float>", "<particleTemplateCoordX><Float>3.0E-9</Float>"));
		assertTrue(new Vector3f(-30e-9f, -20e-9f, 0f).epsilonEquals(sim.getSimulationModel().getParticleCentreOfMass("O0.P0"), 1e-15f));
		// O1 is turned by 0.52 about y in the object file, and must turn in place.
		assertTrue(new Vector3f(-12e-9f, -22e-9f, 5e-9f).epsilonEquals(sim.getSimulationModel().getParticleCentreOfMass("O1.P0"), 1e-12f));
	}

	@Test
	public void resetReloadsTheFilesIntoAFreshModelAtTimeZero() throws Exception {
		SimHarness.load();
		RunTest.playUntilMoved();
		RunTest.pause();
		SimulationModel old = sim.getSimulationModel();
		SimHarness.click(sim.control.restartButton);
		assertNotSame(old, sim.getSimulationModel());
		// Reset restarts the clock at 0, shown as "0" in the elapsed-time label.
		assertEquals(0f, sim.getElapsedTime(), 0f);
		assertEquals("0", sim.control.timeElapsedLabel.getText());
		assertEquals("Simulation ready", sim.control.statusText.getText());
		assertEquals(new Vector3f(-30e-9f, -20e-9f, 0f), sim.getSimulationModel().getParticleCentreOfMass("O0.P0"));
		assertTrue(sim.control.startButton.isEnabled());
	}

	@Test
	public void theTemplateFilesSizeCarriesOverToTheModelThatClearBuilds() throws Exception {
		// Doubles the simulation size in the template text from 2e-7 to 4e-7.
		loadWithTemplate(shippedTemplate().replace("<simulationSize>2.0E-7</simulationSize>", "<simulationSize>4.0E-7</simulationSize>"));
		assertEquals(4e-7f, sim.getSimulationModel().getSimulationSize(), 0f);
		SimHarness.click(sim.control.clearButton);
		// The empty model that clear builds keeps the size read from the template file, not a
		// default.
		assertEquals(4e-7f, sim.getSimulationModel().getSimulationSize(), 0f);
	}

	@Test
	public void clearEmptiesTheModelAndBothFileNames() throws Exception {
		SimHarness.load();
		SimHarness.click(sim.control.clearButton);
		assertEquals("None", sim.control.templateFileName.getText());
		assertEquals("None", sim.control.objectFileName.getText());
		assertEquals("No simulation loaded", sim.control.statusText.getText());
		assertEquals(0, sim.getSimulationModel().getAllParticles().length);
		assertEquals(0, sim.bondControl.bondIdMenu.getItemCount());
		assertFalse(sim.control.startButton.isEnabled());
		// After clear, start is disabled while the template button stays enabled, so a new load
		// can begin.
		assertTrue(sim.control.templateButton.isEnabled());
	}
}
