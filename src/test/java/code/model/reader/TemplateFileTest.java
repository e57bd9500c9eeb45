/*
 * Round-trips the templates of the shipped simulation. writeTemplateFile writes them to a
 * temporary XML file, FileHandler.fromFile reads them back, and each copy is compared field by
 * field with the model's template of the same id. The fields compared depend on the copy's class.
 * Anything that is not a rule, particle, bond or object template is treated as a Landscape.
 */
package code.model.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import code.model.SimulationModel;
import code.model.structure.BondTemplate;
import code.model.structure.Landscape;
import code.model.structure.ParticleTemplate;
import code.model.structure.RuleTemplate;
import code.model.structure.SimObjectTemplate;

import gui.SimHarness;
import gui.sim;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

/** Loaded templates written with writeTemplateFile load back the same. */
public class TemplateFileTest {

	/**
	 * getId is read by reflection, so one helper serves every template class without a shared
	 * type; a class with no public no-argument getId throws NoSuchMethodException.
	 */
	static String id(Object template) throws Exception {
		return (String)template.getClass().getMethod("getId", new Class[0]).invoke(template, new Object[0]);
	}

	@Test
	public void writtenTemplatesLoadBackTheSame() throws Exception {
		SimHarness.load();
		SimulationModel model = sim.getSimulationModel();
		File file = File.createTempFile("templates", ".xml");
		file.deleteOnExit();
		model.writeTemplateFile(file.getPath());

		Vector back = FileHandler.fromFile(file.getPath());
		// The shipped template file is expected to give back exactly six templates.
		assertEquals(6, back.size());
		for (int i = 0; i < back.size(); i++) {
			Object copy = back.elementAt(i);
			// The original is found by the copy's id, so ids must survive the round trip
			// unchanged.
			Object original = model.getTemplate(id(copy));
			assertEquals(original.getClass(), copy.getClass());
			if (copy instanceof RuleTemplate) {
				RuleTemplate r1 = (RuleTemplate)original, r2 = (RuleTemplate)copy;
				assertEquals(r1.getAction(), r2.getAction());
				assertArrayEquals(r1.getIfClause(), r2.getIfClause());
				// A delta of 0 means the float arrays must come back exact, not just close.
				assertArrayEquals(r1.getProbabilities(), r2.getProbabilities(), 0f);
				assertArrayEquals(r1.getTimes(), r2.getTimes(), 0f);
			}
			else if (copy instanceof ParticleTemplate) {
				ParticleTemplate p1 = (ParticleTemplate)original, p2 = (ParticleTemplate)copy;
				assertEquals(p1.getColour(), p2.getColour());
				assertEquals(p1.getBondedColour(), p2.getBondedColour());
				assertArrayEquals(p1.getShapeDimensions(), p2.getShapeDimensions(), 0f);
				assertArrayEquals(p1.getBondPoints(), p2.getBondPoints());
				assertEquals(p1.getBondTemplateIds(), p2.getBondTemplateIds());
				assertEquals(p1.getLandscapeId(), p2.getLandscapeId());
				assertEquals(p1.getCollide(), p2.getCollide());
			}
			else if (copy instanceof BondTemplate) {
				assertEquals(((BondTemplate)original).getAddRuleTemplates(), ((BondTemplate)copy).getAddRuleTemplates());
				assertEquals(((BondTemplate)original).getDropRuleTemplates(), ((BondTemplate)copy).getDropRuleTemplates());
			}
			else if (copy instanceof SimObjectTemplate) {
				SimObjectTemplate o1 = (SimObjectTemplate)original, o2 = (SimObjectTemplate)copy;
				assertArrayEquals(o1.getParticleTemplateIds(), o2.getParticleTemplateIds());
				assertArrayEquals(o1.getParticleCentreOfMasses(), o2.getParticleCentreOfMasses());
			}
			else {
				// Any other template is cast to Landscape, so a template class not handled above
				// fails here with ClassCastException.
				assertEquals(((Landscape)original).getType(), ((Landscape)copy).getType());
			}
		}
	}
}
