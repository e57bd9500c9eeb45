/*
 * Drives the simulator's controls on the event thread and checks that a typed timestep and the
 * chosen unit set the evolver's timestep, that the elapsed-time label uses that unit, and that the
 * frame-delay field sets the model's delay; each test calls SimHarness.start first.
 */
package gui;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JTextField;

import org.junit.Test;

/** The timestep value and unit, the elapsed time's unit and the frame delay. */
public class TimestepTest {

	static void type(final JTextField field, final String text) throws Exception {
		SimHarness.onEdt(new Runnable() {
			public void run() {
				field.setText(text);
				// The key release carries the last typed character so the field's key listener
				// reads the new text.
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0,
						KeyEvent.VK_0, text.charAt(text.length() - 1)));
			}
		});
	}

	@Test
	public void valueAndUnitSetTheEvolversTimestepAndTheElapsedTimeUnit() throws Exception {
		SimHarness.start();
		type(sim.control.timeUnitVal, "5");
		assertEquals(5e-6f, sim.evolver.getTimestep(), 1e-12f);

		final TimeStepUnitMenu menu = (TimeStepUnitMenu)SimHarness.find(sim.control.mainPanel, TimeStepUnitMenu.class);
		SimHarness.onEdt(new Runnable() {
			public void run() {
				menu.setSelectedItem("Nanoseconds");
			}
		});
		// Switching units rescales the same value: 5 nanoseconds is 5e-9.
		assertEquals(5e-9f, sim.evolver.getTimestep(), 1e-15f);
		assertEquals("Nanoseconds", sim.control.timeUnitLabel.getText());

		sim.elapsedTime = 3.5e-8f;
		SimHarness.onEdt(new Runnable() {
			public void run() {
				sim.setElapsedTime();
			}
		});
		// 3.5e-8 seconds shown in nanoseconds is 35.
		assertEquals("35", sim.control.timeElapsedLabel.getText());

		// text that is not a number leaves the timestep as it was
		type(sim.control.timeUnitVal, "x");
		assertEquals(5e-9f, sim.evolver.getTimestep(), 1e-15f);
	}

	@Test
	public void frameDelayFieldSetsTheCanvasDelayAndIgnoresNegatives() throws Exception {
		SimHarness.start();
		type(sim.control.frameDelayVal, "20");
		assertEquals(20, sim.getSimulationModel().getFrameDelay());
		type(sim.control.frameDelayVal, "-5");
		// A negative delay is rejected, so 20 stays.
		assertEquals(20, sim.getSimulationModel().getFrameDelay());
	}
}
