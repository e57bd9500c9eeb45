/*
 * Tests RuleTemplate's probability curve and Rule.test's if clauses. The first test walks
 * getProbabilityAtTime across and beyond two time points, then switches to manual. The second test
 * loads the shipped simulation and stores manual templates that always or never pass their
 * probability. It then uses the test helper to build add rules on the fly and checks which clauses
 * pass between the bonds of O0 and O1, before and after they bond.
 */
package code.model.structure;

import static org.junit.Assert.assertEquals;

import code.model.SimulationModel;
import code.model.utils.Functions;

import gui.SimHarness;
import gui.sim;

import org.junit.Test;

/** The rules that decide bonds: the probability over time and the if clauses. */
public class RuleTest {

	@Test
	public void probabilityFollowsTheTimeCurveUnlessManual() {
		RuleTemplate template = new RuleTemplate("r");
		// With no time points set, the template gives probability 1 at any time.
		assertEquals(1f, template.getProbabilityAtTime(5f), 0f);
		template.setTimes(new float[] {1f, 3f});
		template.setProbabilities(new float[] {0.2f, 0.6f});
		// Before the first time point, 0.5 here, the expected probability is 1, not the first
		// point's 0.2.
		assertEquals(1f, template.getProbabilityAtTime(0.5f), 0f);
		// Between times 1 and 3 the probability is interpolated: at 2, halfway from 0.2 to 0.6, it
		// is 0.4.
		assertEquals(0.4f, template.getProbabilityAtTime(2f), 1e-6f);
		assertEquals(0.6f, template.getProbabilityAtTime(3f), 0f);
		// Past the last time point the last probability holds.
		assertEquals(0.6f, template.getProbabilityAtTime(30f), 0f);
		assertEquals(0f, template.getProbabilityAtTime(-1f), 0f);
		template.setManual(true);
		template.setProbability(0.3f);
		// Manual mode returns the set probability whatever the time, even at the negative time
		// that gave 0 above.
		assertEquals(0.3f, template.getProbabilityAtTime(-1f), 0f);
	}

	/** A manual rule template of the given probability, stored in the model. */
	static void template(SimulationModel model, String id, float probability) {
		// Manual with the given probability, so rules built on this template pass or miss their
		// draw independently of elapsed time.
		RuleTemplate template = new RuleTemplate(id);
		template.setManual(true);
		template.setProbability(probability);
		model.putTemplate(id, template);
	}

	/**
	 * Builds an add rule from semicolon-separated clauses with an empty second list, and returns
	 * test's verdict for thisBond against thatBond.
	 */
	static String test(SimulationModel model, String templateId, String clauses, Bond thisBond, Bond thatBond) {
		Rule rule = new Rule("test");
		rule.setSimulation(model);
		rule.setTemplateId(templateId);
		rule.setRule("add", Functions.split(';', clauses), new String[0]);
		return rule.test(thisBond, thatBond);
	}

	@Test
	public void clausesFollowPathsFromEitherBond() throws Exception {
		SimHarness.load();
		SimulationModel model = sim.getSimulationModel();
		template(model, "always", 1f);
		template(model, "never", 0f);
		Bond a = (Bond)model.getInstance("O0.P0.B0");
		Bond b = (Bond)model.getInstance("O1.P0.B0");

		assertEquals("pass:all", test(model, "always", "that.particle == protein;this.connected == null", a, b));
		// The clause holds but the probability is 0, and the expected verdict is pass:path rather
		// than pass:all or fail.
		assertEquals("pass:path", test(model, "never", "that.particle == protein", a, b));
		assertEquals("fail", test(model, "always", "that.particle != other protein", a, b));
		// A clause with no operator and no value fails.
		assertEquals("fail", test(model, "always", "that.particle", a, b));
		assertEquals("pass:all", test(model, "always", "this.particle.object == monomer", a, b));
		assertEquals("pass:all", test(model, "always", "that.particle.object.particle-0.bond-0 == site", a, b));
		assertEquals("fail", test(model, "always", "that.particle.object.particle-1 == *", a, b));
		assertEquals("pass:all", test(model, "always", "this.particle.numBonded == 0", a, b));

		// After a bonds to b, paths through this.connected resolve and that.connected is no longer
		// null.
		a.bondTo(b.getId());
		assertEquals("pass:all", test(model, "always", "this.connected.particle == *", a, b));
		assertEquals("pass:all", test(model, "always", "this.particle.object.numBonded >= 1", a, b));
		assertEquals("fail", test(model, "always", "that.connected == null", a, b));
	}
}
