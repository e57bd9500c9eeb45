/*
 * Builds a Java 3D scene graph by hand for a given Canvas3D and shows the canvas in a Swing panel.
 * The constructor creates a universe and a view whose platform sits 20 units up the z axis. It
 * adds two point lights and an ambient light, plus a mouse-rotated and mouse-zoomed transform
 * group that holds a wire cube drawn by drawBoundingBox. getSimulationGroup hands that group out
 * so that other code can add and remove content after the graph is live. Its first three children
 * are the rotate behaviour, the cube and the zoom behaviour, in that order, and code that indexes
 * its children depends on that order.
 */
package code.model.display.canvas;

import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.BorderLayout;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.PointLight;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.swing.JPanel;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class SimulationCanvas extends JPanel {

    /**
     * Root for simulated content. The mouse behaviours change its transform, so everything beneath
     * it turns and zooms together.
     */
    TransformGroup simulationGroup;

    public SimulationCanvas(Canvas3D canvas3D)
    {
        // The lights and the rotate behaviour only act within this radius of the origin.
        float DISPLAY_RADIUS = 100f;
        // The view looks down the negative z axis by default, so a platform at z = 20 faces the
        // origin from 20 units away.
        Vector3d initialViewPlatformTranslation = new Vector3d(0.0, 0.0, 20.0);

        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        // The canvas fills the panel through the BorderLayout set above.
        add("Center", canvas3D);
        VirtualUniverse universe = new VirtualUniverse();
        Locale locale = new Locale(universe);
        PhysicalBody physicalBody = new PhysicalBody();
        PhysicalEnvironment environment = new PhysicalEnvironment();

        //Setting up Java 3D view model.
        View view = new View();
        view.addCanvas3D(canvas3D);
        view.setPhysicalBody(physicalBody);
        view.setPhysicalEnvironment(environment);
        // With false, transparent objects still write the depth buffer.
        view.setDepthBufferFreezeTransparent(false);

        //Setting up the scene graph.
        BranchGroup viewBranchGroup = new BranchGroup();
        TransformGroup viewTransformGroup = new TransformGroup();
        // These capabilities let the camera transform be read and changed after the graph is live.
        viewTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        viewTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        Transform3D initialViewPlatformTransform = new Transform3D();
        initialViewPlatformTransform.set(initialViewPlatformTranslation);
        viewTransformGroup.setTransform(initialViewPlatformTransform);
        viewBranchGroup.insertChild(viewTransformGroup, 0);
        ViewPlatform viewPlatform = new ViewPlatform();
        // The view renders from wherever this platform sits, which is inside the translated
        // transform group.
        view.attachViewPlatform(viewPlatform);
        viewTransformGroup.addChild(viewPlatform);
        // Adding the branch to the locale makes it live, so every capability it needs was set
        // before this point.
        locale.addBranchGraph(viewBranchGroup);

        BranchGroup viewSpecificBranchGroup = new BranchGroup();
        Color3f directionalColour, pointColour, ambientColour;

        directionalColour = new Color3f(1.4f, 1.4f, 1.4f);
        pointColour = new Color3f(.5f, .5f, .5f);
        ambientColour = new Color3f(.7f, .7f, .7f);
        BoundingSphere bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0),
                DISPLAY_RADIUS);

        //First light.
        Point3f location   = new Point3f(0f, 0f, 30f);
        // Java 3D scales a point light by 1/(c + l·d + q·d²). With (0, 0.025, 0) the origin, at
        // distance 30, gets 1/0.75 ≈ 1.33 times the colour.
        Point3f attenuation = new Point3f(0.0f, .025f, 0.0f);
        Light lightSrc = new PointLight(directionalColour, location, attenuation);
        lightSrc.setInfluencingBounds(bounds);
        viewSpecificBranchGroup.addChild(lightSrc);

        //Second light.
        location   = new Point3f(0f, 0f, -15f);
        // The constant term of 1 limits the gain near the light. At the origin, 15 units away, the
        // factor is 1/(1 + 0.45) ≈ 0.69.
        attenuation = new Point3f(1f, .03f, 0.0f);
        Light pointSrc = new PointLight(pointColour, location, attenuation);
        pointSrc.setInfluencingBounds(bounds);
        viewSpecificBranchGroup.addChild(pointSrc);

        //Last light
        AmbientLight ambient = new AmbientLight(ambientColour);
        ambient.setInfluencingBounds(bounds);
        viewSpecificBranchGroup.addChild(ambient);

        simulationGroup = new TransformGroup();
        simulationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        simulationGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        simulationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        simulationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        // Children extend lets particle groups be appended after the graph is live, and children
        // write lets them be removed or inserted.
        simulationGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        MouseRotate rotateBehavior = new MouseRotate(simulationGroup);
        rotateBehavior.setSchedulingBounds(bounds);
        // The rotate behaviour becomes child 0 of the simulation group.
        simulationGroup.addChild(rotateBehavior);

        TransformGroup boundingBox = new TransformGroup();
        drawBoundingBox(boundingBox);
        // The cube becomes child 1.
        simulationGroup.addChild(boundingBox);

        MouseZoom zoomBehavior = new MouseZoom(simulationGroup);
        // The zoom behaviour uses a default BoundingSphere, a unit sphere at the origin, for
        // scheduling, and it becomes child 2.
        zoomBehavior.setSchedulingBounds(new BoundingSphere());
        simulationGroup.addChild(zoomBehavior);

        viewSpecificBranchGroup.addChild(simulationGroup);

        // This makes the lights and the simulation group live, so later changes are limited to the
        // capabilities set above.
        locale.addBranchGraph(viewSpecificBranchGroup);
    }

    public TransformGroup getSimulationGroup() {
        return simulationGroup;
    }

    /**
     * Adds the edges and corners of a cube spanning -5 to 5 on each axis to parent. There are
     * twelve thin cylinders of length 10 and eight small spheres, each under its own
     * TransformGroup.
     */
    public void drawBoundingBox(Group parent) {
        // s is the radius of every edge cylinder and every corner sphere.
        float s = 0.07f;

        TransformGroup c = new TransformGroup();
        Transform3D placement = new Transform3D();
        // A Cylinder is built along the y axis and centred on its origin, so these first four
        // edges run from y = -5 to 5 at x and z of ±5.
        placement.setTranslation(new Vector3f(5f, 0f, 5f));
        Cylinder cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(5f, 0f, -5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, 0f, 5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, 0f, -5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        // rotZ overwrites the whole matrix and turns the cylinder's axis onto x. It must come
        // before setTranslation, which changes only the translation. These four edges run along x
        // at y and z of ±5.
        placement.rotZ(Math.PI/2.0);
        placement.setTranslation(new Vector3f(0f, 5f, 5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotZ(Math.PI/2.0);
        placement.setTranslation(new Vector3f(0f, -5f, 5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotZ(Math.PI/2.0);
        placement.setTranslation(new Vector3f(0f, 5f, -5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotZ(Math.PI/2.0);
        placement.setTranslation(new Vector3f(0f, -5f, -5f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        // rotX turns the cylinder's axis onto z. These four edges run along z at x and y of ±5.
        placement.rotX(Math.PI/2.0);
        placement.setTranslation(new Vector3f(5f, 5f, 0f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotX(Math.PI/2.0);
        placement.setTranslation(new Vector3f(-5f, 5f, 0f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotX(Math.PI/2.0);
        placement.setTranslation(new Vector3f(5f, -5f, 0f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.rotX(Math.PI/2.0);
        placement.setTranslation(new Vector3f(-5f, -5f, 0f));
        cyl = new Cylinder(s, 10f);
        c.setTransform(placement);
        c.addChild(cyl);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(5f, 5f, 5f));
        // The eight spheres mark every corner, that is, every mix of ±5 on the three axes.
        Sphere sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(5f, 5f, -5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(5f, -5f, 5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(5f, -5f, -5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, 5f, 5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, 5f, -5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, -5f, 5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);

        c = new TransformGroup();
        placement = new Transform3D();
        placement.setTranslation(new Vector3f(-5f, -5f, -5f));
        sphere = new Sphere(s);
        c.setTransform(placement);
        c.addChild(sphere);
        parent.addChild(c);
    }
}
