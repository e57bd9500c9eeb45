package code.model.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import code.model.SimulationModel;
import code.update.Evolver;

import gui.SimHarness;
import gui.sim;

import java.util.Random;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** How add, block and drop rules decide a bond, and the colours a bond gives its particles. */
public class BondTest {

	SimulationModel model;
	Bond a, b;

	/** Loads the shipped dimers and takes the bonds of O0 and O1. */
	@Before
	public void load() throws Exception {
		SimHarness.load();
		model = sim.getSimulationModel();
		a = (Bond)model.getInstance("O0.P0.B0");
		b = (Bond)model.getInstance("O1.P0.B0");
	}

	@Test
	public void addAndBlockRulesDecideTheOutcome() throws Exception {
		RuleTemplate add = (RuleTemplate)model.getTemplate("addFree");
		add.setManual(true);

		add.setProbability(1f);
		// a particle with no bond sites is passed over; the start may be the last path entry
		model.putInstance("Q", new Particle("Q"));
		a.rand = new Random() {
			public int nextInt(int bound) {
				return bound - 1;
			}
		};
		Vector pairs = new Vector();
		a.update(new String[] {"Q", "O1.P0", "O2.P0"}, pairs);
		assertEquals(2, pairs.size());
		assertArrayEquals(new String[] {"O0.P0.B0", "O2.P0.B0", "all"}, (String[])pairs.elementAt(0));
		assertArrayEquals(new String[] {"O0.P0.B0", "O1.P0.B0", "all"}, (String[])pairs.elementAt(1));

		add.setProbability(0f);
		assertEquals("path", a.canBondTo(b));

		RuleTest.template(model, "block", 1f);
		Rule block = new Rule("O0.P0.B0.block");
		block.setSimulation(model);
		block.setTemplateId("block");
		model.putInstance("O0.P0.B0.block", block);
		a.getBlockRuleIds().addElement("O0.P0.B0.block");
		add.setProbability(1f);
		assertEquals("path", a.canBondTo(b));

		// a bond that is already connected fails the add rule's clauses
		b.bondTo("O2.P0.B0");
		assertEquals("fail", a.canBondTo(b));
		a.getBlockRuleIds().removeElement("O0.P0.B0.block");
		assertEquals("fail", a.canBondTo(b));
	}

	@Test
	public void bondingColoursBothParticlesAndDropRestoresThem() throws Exception {
		ParticleTemplate protein = (ParticleTemplate)model.getTemplate("protein");
		RuleTemplate drop = (RuleTemplate)model.getTemplate("dropBond");
		drop.setManual(true);

		a.bondTo(b.getId());
		assertEquals("O1.P0.B0", a.getConnectedBond());
		assertEquals("O0.P0.B0", b.getConnectedBond());
		assertEquals(protein.getBondedColour(), ((Particle)model.getInstance("O0.P0")).getColour());
		assertEquals(protein.getBondedColour(), ((Particle)model.getInstance("O1.P0")).getColour());

		drop.setProbability(0f);
		a.update(new String[0], new Vector());
		assertEquals("O1.P0.B0", a.getConnectedBond());

		drop.setProbability(1f);
		a.update(new String[0], new Vector());
		assertEquals("", a.getConnectedBond());
		assertEquals("", b.getConnectedBond());
		assertEquals(protein.getColour(), ((Particle)model.getInstance("O0.P0")).getColour());
		assertEquals(protein.getColour(), ((Particle)model.getInstance("O1.P0")).getColour());
	}

	@Test
	public void aPairThatFailsDoesNotStopTheNearbyPairsAfterIt() throws Exception {
		// O0 and O1 are clustered while bonded, then let go with their bond points touching
		a.bondTo(b.getId());
		Evolver evolver = new Evolver(model);
		a.forceDrop();
		b.forceDrop();
		((Particle)model.getInstance("O1.P0")).setBondPoints(b.getId(),
				((Particle)model.getInstance("O0.P0")).getBondPoints(a.getId()));

		Vector pairs = new Vector();
		pairs.addElement(new String[] {"O2.P0.B0", "O3.P0.B0", "all"});
		pairs.addElement(new String[] {a.getId(), b.getId(), "all"});
		evolver.formNearbyBonds(pairs);
		assertEquals("", ((Bond)model.getInstance("O2.P0.B0")).getConnectedBond());
		assertEquals(b.getId(), a.getConnectedBond());
	}
}
