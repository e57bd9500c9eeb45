/*
 * Static vecmath helpers for rotating and moving points, getting and combining axis-angle
 * rotations, NaN-checked normalizing, splitting a string on one character, and looking up an
 * object by name in two parallel Vectors.
 */
package code.model.utils;

import java.util.Vector;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class Functions
{
	/**
	 * Shifts the point so vec is the origin, rotates it, then shifts it back; (2,0,0) about
	 * (1,0,0) by a quarter turn around z gives (1,1,0).
	 */
	public static Vector3f rotatePoint(Vector3f point, Vector3f vec, AxisAngle4f axisang) {
		// Get point relative to the rotation centre
		Vector3f newPoint = new Vector3f(point.x-vec.x, point.y-vec.y, point.z-vec.z);
		
		// Create Matrix transform
		Matrix4f m = new Matrix4f();
		m.set(axisang);
		
		// Transform initial point
		Vector3f newPoint2 = new Vector3f();
		m.transform(newPoint, newPoint2);
		
		return new Vector3f(newPoint2.x+vec.x, newPoint2.y+vec.y, newPoint2.z+vec.z);
	}

	public static Vector3f translatePoint(Vector3f vec, Vector3f point) {
		return new Vector3f(point.x+vec.x,point.y+vec.y,point.z+vec.z);
	}

	// Rotates each point about vec, then moves it by direction
	public static Vector3f[] transformPoints(Vector3f[] pts, Vector3f vec, Vector3f direction, AxisAngle4f axisang) {
		// A new array is filled, so the caller's pts stay as they were.
		Vector3f[] newPts = new Vector3f[pts.length];
		for (int i = 0; i < pts.length; i++) {
			newPts[i] = translatePoint(rotatePoint(pts[i], vec, axisang), direction);
		}
		return newPts;
	}

	/**
	 * Writes the unit axis from vec1 to vec2 into axis and returns the angle in radians as acos of
	 * the dot product, which is the true angle only for unit-length inputs. Parallel or opposite
	 * inputs, or a zero vector, give a NaN axis, so (0,1,0) and 0 are used.
	 */
	public static float getAxisAndAngle(Vector3f axis, Vector3f vec1, Vector3f vec2) {
		Vector3f cross = new Vector3f();
		cross.cross(vec1, vec2);
		cross.normalize();
		if (Float.isNaN(cross.x) || Float.isNaN(cross.y) || Float.isNaN(cross.z)) {
			axis.x = 0;
			axis.y = 1;
			axis.z = 0;
			return 0;
		} else {
			float angle = (float)Math.acos(vec1.dot(vec2));
			axis.set(cross);
			return angle;
		}
	}

	/**
	 * Returns false for a zero-length vec, which normalizing leaves with NaN components.
	 */
	public static boolean normalize(Vector3f vec) {
		vec.normalize();
		if (Float.isNaN(vec.x) || Float.isNaN(vec.y) || Float.isNaN(vec.z)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Empty tokens between delimiters are kept but a trailing one is dropped, so ',' on "a,,b,"
	 * gives "a", "", "b".
	 */
	public static String[] split(char delim, String f) {
		Vector tokens = new Vector();
		int index = f.indexOf(delim+"");
		while(index != -1) {
			tokens.addElement(f.substring(0, index));
			f = f.substring(index+1);
			index = f.indexOf(delim);
		}
		if (!f.equals("")) {
			tokens.addElement(f);
		}
		Object[] array = new Object[tokens.size()];
		tokens.copyInto(array);
		String[] ret = new String[array.length];
		for (int j = 0; j < array.length; j++) {
			ret[j] = (String)array[j];
		}
		return ret;
	}

	/**
	 * Applies axis1 then axis2 to the unit y and x points, then rebuilds one rotation from the
	 * start and end of y, or of x if y did not move. Exact float equality decides both checks.
	 */
	public static AxisAngle4f combine(AxisAngle4f axis1, AxisAngle4f axis2) {
		Vector3f[] pointsToTest = new Vector3f[2];
		pointsToTest[0] = new Vector3f(0,1,0);
		pointsToTest[1] = new Vector3f(1,0,0);
		
		Vector3f[] transformed = transformPoints(pointsToTest, new Vector3f(), new Vector3f(), axis1);
		transformed = transformPoints(transformed, new Vector3f(), new Vector3f(), axis2);
		
		if (transformed[0].equals(new Vector3f(0,1,0)) && transformed[1].equals(new Vector3f(1,0,0))) {
			return new AxisAngle4f(0,1,0,0);
		}
		int index = (transformed[0].equals(new Vector3f(0,1,0))) ? 1 : 0;
		Vector3f pt1 = new Vector3f(pointsToTest[index].x, pointsToTest[index].y, pointsToTest[index].z);
		Vector3f pt2 = new Vector3f(transformed[index].x, transformed[index].y, transformed[index].z);
		pt1.normalize();
		pt2.normalize();
		Vector3f axis = new Vector3f();
		axis.cross(pt1, pt2);
		float angle = pt1.angle(pt2);
		if (angle == 0) {
			axis = new Vector3f(0,1,0);
		}
		AxisAngle4f combo = new AxisAngle4f(axis, angle);
		return combo;
	}

	/**
	 * nameRefs holds names at index 0 and the matching objects, in the same order, at index 1.
	 */
	public static Object findRef(String name, Vector nameRefs) {
		Vector names = (Vector)nameRefs.elementAt(0);
		Vector refs = (Vector)nameRefs.elementAt(1);
		int index = names.indexOf(name);
		if (index == -1) {
			return null;
		}
		Object ref = refs.elementAt(index);
		return ref;
	}
}
