/*
 * Tests ParticleDistanceStore: the text its main prints, and how getNearbyParticles answers after
 * setParticlePosition places and moves particles.
 */
package code.model.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.vecmath.Vector3f;

import org.junit.Test;

/** ParticleDistanceStore's main, and the sorted lists and box search the evolver's bond search rests on. */
public class ParticleDistanceStoreTest {

	@Test
	public void mainPrintsSortedListsAndTheParticlesNearTheOrigin() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even if main throws.
		System.setOut(new PrintStream(out, true));
		try {
			ParticleDistanceStore.main(new String[0]);
		}
		finally {
			System.setOut(old);
		}
		String text = out.toString();
		// Only the last "x coordinates" section is checked; in it p4 and p2 tie at 2.0.
		int last = text.lastIndexOf("x coordinates");
		assertTrue(text.substring(last).startsWith("x coordinates\n\n0.0 -> p3\n1.0 -> p1\n2.0 -> p4\n2.0 -> p2\n"));
		assertTrue(text.endsWith("\n0.0 -> p1\np3\np1\n"));
	}

	@Test
	public void nearbySearchIsAnInclusiveBoxAndMovesReplaceOldEntries() {
		ParticleDistanceStore store = new ParticleDistanceStore();
		store.setParticlePosition("a", new Vector3f(1f, 1f, 1f));
		store.setParticlePosition("b", new Vector3f(-1f, 0f, 0.5f));
		store.setParticlePosition("c", new Vector3f(3f, 0f, 0f));
		// With radius 1 about the origin, a at (1, 1, 1) counts although it lies √3 away, so the
		// search is an inclusive box per axis, not a sphere; c at x = 3 is outside.
		Vector near = store.getNearbyParticles(new Vector3f(), 1f);
		assertEquals(2, near.size());
		assertTrue(near.contains("a") && near.contains("b"));

		// Moving a replaces its old entry: the store still holds three particles, a is now last,
		// and only b stays near the origin.
		store.setParticlePosition("a", new Vector3f(5f, 0f, 0f));
		assertEquals(3, store.getAllParticles().size());
		assertEquals("a", store.getAllParticles().lastElement());
		assertEquals(1, store.getNearbyParticles(new Vector3f(), 1f).size());
	}
}
