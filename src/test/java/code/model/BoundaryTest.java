/*
 * Checks Boundary with a simulation size of 10 in its two modes. In the default walled box,
 * positions are tested against walls and left as they are. In the "tesselated" mode every position
 * passes, and positions and distances wrap around the box.
 */
package code.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.vecmath.Vector3f;

import org.junit.Test;

/** The walls and the wrapped (tesselated) space that every move is tested against. */
public class BoundaryTest {

	@Test
	public void walledBoxRejectsPointsOnOrPastAWall() {
		Boundary boundary = new Boundary();
		boundary.setSimulationSize(10f);
		// With size 10 the walls stand at -5 and 5, so 4.9 on each axis is inside, while 5 on y,
		// touching a wall, and -6 on z are rejected.
		assertTrue(boundary.testPosition(new Vector3f(4.9f, -4.9f, 0f)));
		assertFalse(boundary.testPosition(new Vector3f(0f, 5f, 0f)));
		assertFalse(boundary.testPosition(new Vector3f(0f, 0f, -6f)));
		Vector3f pos = new Vector3f(12f, 0f, 0f);
		// In the walled mode getPosition hands back the very same vector, even for a point outside
		// the box.
		assertSame(pos, boundary.getPosition(pos));
		assertEquals(8f, boundary.getDistance(new Vector3f(-4f, 0f, 0f), new Vector3f(4f, 0f, 0f)), 0f);
	}

	@Test
	public void tesselatedSpaceWrapsPositionsAndDistances() {
		Boundary boundary = new Boundary();
		boundary.setSimulationSize(10f);
		boundary.setType("tesselated");
		assertTrue(boundary.testPosition(new Vector3f(0f, 50f, 0f)));
		// Each axis wraps into -5..5: 12 - 10 = 2, 27 - 30 = -3, and -10 + 10 = 0.
		assertEquals(new Vector3f(2f, -3f, 0f), boundary.getPosition(new Vector3f(12f, 27f, -10f)));
		// -4 and 4 are 8 apart directly but 2 apart across the wrapped edge, and the shorter
		// distance is expected.
		assertEquals(2f, boundary.getDistance(new Vector3f(-4f, 0f, 0f), new Vector3f(4f, 0f, 0f)), 1e-6f);
	}
}
