/*
 * Drives the running program's Bond Control window on the event thread. The tests choose a rule in
 * bondIdMenu and type a time span that sets graphArea's point count. They also switch between
 * Manual mode, where probSlide sets the rules' probability, and Auto mode, where the slider is
 * disabled and shows the template's curve. A further test builds a second BondControl after
 * loading.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import code.model.structure.Rule;
import code.model.structure.RuleTemplate;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.Test;

/** The Bond ID menu, the graph's frames, and the slider in Manual and Auto mode. */
public class BondControlTest {

	/**
	 * invokeAndWait returns only after the menu's listeners have run, so the slider is up to date
	 * when the caller asserts.
	 */
	static void select(final String ruleId) throws Exception {
		SimHarness.onEdt(new Runnable() {
			public void run() {
				sim.bondControl.bondIdMenu.setSelectedItem(ruleId);
			}
		});
	}

	static void slide(final int value) throws Exception {
		SimHarness.onEdt(new Runnable() {
			public void run() {
				sim.bondControl.probSlide.setValue(value);
			}
		});
	}

	/**
	 * Finds the first radio button, then searches only its parent's children by text, so Manual
	 * and Auto must share that parent; returns null if none matches.
	 */
	static JRadioButton radio(String text) {
		JRadioButton first = (JRadioButton)SimHarness.find(sim.bondControl.mainPanel, JRadioButton.class);
		java.awt.Component[] row = first.getParent().getComponents();
		for (int i = 0; i < row.length; i++) {
			if (row[i] instanceof JRadioButton && text.equals(((JRadioButton)row[i]).getText())) {
				return (JRadioButton)row[i];
			}
		}
		return null;
	}

	@Test
	public void menuGraphAndSliderFollowTheChosenRule() throws Exception {
		SimHarness.load();
		// at time 0 addFree's probability is 0.2 and dropBond's is 0
		select("dropBond");
		assertEquals(0, sim.bondControl.probSlide.getValue());
		select("addFree");
		// The slider shows probability as a percentage: addFree's 0.2 at time 0 reads 20.
		assertEquals(20, sim.bondControl.probSlide.getValue());

		// Typing 50 into the panel's first text field gives the graph 50 points.
		TimestepTest.type((JTextField)SimHarness.find(sim.bondControl.mainPanel, JTextField.class), "50");
		assertEquals(50, sim.bondControl.graphArea.points.size());
		// The graph maps probability 0..1 onto -1..1 by p * 2 - 1, so 0.2 becomes -0.6.
		assertEquals(0.2f * 2f - 1f, ((PointF)sim.bondControl.graphArea.points.elementAt(0)).getY(), 1e-6f);

		Rule rule = (Rule)sim.getSimulationModel().getInstance("O0.P0.B0.R1");
		SimHarness.click(radio("Manual"));
		assertTrue(sim.bondControl.probSlide.isEnabled());
		int[] values = {35, 36, 53, 59};
		for (int i = 0; i < values.length; i++) {
			slide(values[i]);
			assertEquals(values[i], sim.bondControl.probSlide.getValue());
			// In Manual mode each slider value v becomes probability v / 100 at the current time,
			// e.g. 53 gives 0.53.
			assertEquals(values[i] / 100f, rule.getProbabilityAtTime(sim.getElapsedTime()), 1e-6f);
		}
		// The last of the 50 points follows the final slider value: 0.59 * 2 - 1 = 0.18.
		assertEquals(0.59f * 2f - 1f, ((PointF)sim.bondControl.graphArea.points.elementAt(49)).getY(), 1e-6f);

		// a new load keeps Manual, and the new model's rules follow the slider
		SimHarness.load();
		assertTrue(radio("Manual").isSelected());
		slide(47);
		// Fetched from the newly loaded model, so this checks a rule instance that did not exist
		// when the slider was last moved before the load.
		rule = (Rule)sim.getSimulationModel().getInstance("O0.P0.B0.R1");
		assertEquals(0.47f, rule.getProbabilityAtTime(sim.getElapsedTime()), 1e-6f);

		RuleTemplate addFree = (RuleTemplate)sim.getSimulationModel().getTemplate("addFree");

		SimHarness.click(radio("Auto"));
		assertFalse(sim.bondControl.probSlide.isEnabled());
		// Auto gives back the template's own curve: addFree again reads 0.2 at time 0, and the
		// slider shows 20.
		assertEquals(0.2f, addFree.getProbabilityAtTime(0f), 1e-6f);
		assertEquals(20, sim.bondControl.probSlide.getValue());
	}

	@Test
	public void aBondControlBuiltWhileRulesAreLoadedShowsTheFirstRule() throws Exception {
		SimHarness.load();
		final BondControl[] built = new BondControl[1];
		SimHarness.onEdt(new Runnable() {
			public void run() {
				// Built on the event thread after loading, this BondControl is expected to pick up
				// the rules already present and show the first one.
				built[0] = new BondControl();
			}
		});
		assertEquals("addFree", built[0].getRuleId());
		assertEquals(20, built[0].probSlide.getValue());
		// Disposed so this second window does not stay open for the later tests.
		built[0].controlWindow.dispose();
	}
}
