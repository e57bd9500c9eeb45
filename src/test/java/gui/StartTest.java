/*
 * Checks that the program starts with its three windows and no simulation, and that mouse drags in
 * the 3D window change what it shows. Before any test, startProgram waits for more than 500 white
 * pixels, the bounding cube. That way the screen captures compare a scene that has already been
 * drawn.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start of gui.sim and the 3D view's mouse behaviours. */
public class StartTest {

	@BeforeClass
	public static void startProgram() throws Exception {
		SimHarness.start();
		// wait for the renderer to draw the bounding cube
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() throws Exception {
				return SimHarness.countWhite(SimHarness.capture3D()) > 500;
			}
		});
	}

	@Test
	public void startOpensThreeWindowsAndShowsNoSimulation() {
		assertNotNull(SimHarness.frame("Main Control"));
		assertNotNull(SimHarness.frame("Bond Control"));
		assertNotNull(SimHarness.frame(SimHarness.DISPLAY_TITLE));
		assertEquals("No simulation loaded", sim.control.statusText.getText());
		assertEquals("None", sim.control.templateFileName.getText());
		assertEquals(0, sim.getSimulationModel().getAllParticles().length);
	}

	@Test
	public void draggingTurnsTheSceneAndZoomChangesIt() throws Exception {
		// A diagonal drag with button 1 and a straight vertical drag with button 2; each must
		// change the captured image.
		dragUntilChanged(InputEvent.BUTTON1_DOWN_MASK, 80, 30);
		dragUntilChanged(InputEvent.BUTTON2_DOWN_MASK, 0, 60);
	}

	static void drag(int button, int dx, int dy) throws Exception {
		Container pane = ((javax.swing.JFrame)SimHarness.frame(SimHarness.DISPLAY_TITLE)).getContentPane();
		Point p = pane.getLocationOnScreen();
		// The drag starts at the centre of the content pane, in screen coordinates as Robot
		// expects.
		int x = p.x + pane.getWidth() / 2;
		int y = p.y + pane.getHeight() / 2;
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		robot.mouseMove(x, y);
		robot.mousePress(button);
		// Ten moves of a tenth each end exactly at (dx, dy); integer division makes the middle
		// steps uneven when dx or dy is not a multiple of 10.
		for (int i = 1; i <= 10; i++) {
			robot.mouseMove(x + dx * i / 10, y + dy * i / 10);
		}
		robot.mouseRelease(button);
	}

	/**
	 * Drags again until the view changes: a drag made before Java 3D has woken the mouse
	 * behaviours is lost.
	 */
	static void dragUntilChanged(final int button, final int dx, final int dy) throws Exception {
		final BufferedImage before = SimHarness.capture3D();
		final BufferedImage[] now = new BufferedImage[1];
		SimHarness.waitFor(new SimHarness.Until() {
			public boolean done() throws Exception {
				drag(button, dx, dy);
				Thread.sleep(200);
				now[0] = SimHarness.capture3D();
				// Any single pixel that differs counts as a change.
				return !Arrays.equals(pixels(before), pixels(now[0]));
			}
		});
		// The cube must still be on screen after the change, so the drag did not carry the scene
		// out of view.
		assertTrue(SimHarness.countWhite(now[0]) > 0);
	}

	static int[] pixels(BufferedImage image) {
		// All pixels as packed ARGB ints, row by row, so two captures can be compared with
		// Arrays.equals.
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}
}
