/*
 * Runs the loaded simulation through the Main Control buttons and checks the clock, bond forming
 * and a particle rotation. playUntilMoved and pause are also used by LoadTest's reset test. bonded
 * counts the particles showing their template's bonded colour, which is how these tests see bonds
 * form.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import code.model.SimulationModel;
import code.model.structure.Particle;
import code.model.structure.ParticleTemplate;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/** Play runs the evolver from the 3D view's render loop, pause stops it. */
public class RunTest {

	/** Clicks play and waits until the elapsed time counts and the first particle has moved. */
	static void playUntilMoved() throws Exception {
		// A copy, so the start position stays fixed whatever the model later does with the vector
		// it returned.
		final Vector3f start = new Vector3f(sim.getSimulationModel().getParticleCentreOfMass("O0.P0"));
		SimHarness.click(sim.control.startButton);
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() {
				return sim.getElapsedTime() > 0f
						&& !start.equals(sim.getSimulationModel().getParticleCentreOfMass("O0.P0"));
			}
		});
	}

	/** Clicks pause and waits until the elapsed time stands still. */
	static void pause() throws Exception {
		SimHarness.click(sim.control.pauseButton);
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() throws Exception {
				// Paused means the time stood still over half a second; if a step lands within
				// that window, waitFor simply polls again.
				float before = sim.getElapsedTime();
				Thread.sleep(500);
				return before == sim.getElapsedTime();
			}
		});
	}

	static int bonded(SimulationModel model) {
		String[] ids = model.getAllParticles();
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			Particle p = (Particle)model.getInstance(ids[i]);
			ParticleTemplate t = (ParticleTemplate)model.getTemplate(p.getTemplateId());
			// A particle counts as bonded only while its colour equals its template's bonded
			// colour.
			if (p.getColour().equals(t.getBondedColour())) n++;
		}
		return n;
	}

	@Test
	public void playMovesAndBondsParticlesAndPauseStopsTheClock() throws Exception {
		SimHarness.load();
		assertEquals(0, bonded(sim.getSimulationModel()));
		playUntilMoved();
		assertEquals("Simulation running", sim.control.statusText.getText());
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() {
				// At least two, since a bond colours both of its particles.
				return bonded(sim.getSimulationModel()) >= 2;
			}
		});
		pause();
		assertEquals("Simulation paused", sim.control.statusText.getText());
		assertTrue(sim.control.startButton.isEnabled());
		float stopped = sim.getElapsedTime();
		// The label shows elapsed time in whole microseconds, truncated: 2.7e-6 s shows as "2".
		assertEquals("" + (int)(stopped / 1e-6f), sim.control.timeElapsedLabel.getText());
	}

	@Test
	public void aParticleTurnedAboutAnotherPointTakesItsCentreAndBondPointAlong() throws Exception {
		SimHarness.load();
		SimulationModel model = sim.getSimulationModel();
		// The bond point relative to the centre, taken before the turn.
		Vector3f site = new Vector3f(model.getParticleBondPoints("O0.P0")[0]);
		site.sub(model.getParticleCentreOfMass("O0.P0"));
		// half a turn about z through the origin takes O0.P0 from (-30, -20, 0) nm to (30, 20, 0) nm
		model.rotateParticle("O0.P0", new Vector3f(), new AxisAngle4f(0f, 0f, 1f, (float)Math.PI));
		assertTrue(new Vector3f(30e-9f, 20e-9f, 0f).epsilonEquals(model.getParticleCentreOfMass("O0.P0"), 1e-12f));
		Vector3f turned = new Vector3f(model.getParticleBondPoints("O0.P0")[0]);
		turned.sub(model.getParticleCentreOfMass("O0.P0"));
		// A half turn about z negates the offset's x and y and keeps z, so the bond point turns
		// with the particle rather than staying put.
		assertTrue(new Vector3f(-site.x, -site.y, site.z).epsilonEquals(turned, 1e-12f));
	}
}
