/*
 * Shows named particles in a Java 3D window and lets callers restyle, reshape and move them by
 * name. The constructor opens a frame around a SimulationCanvas and keeps that canvas's simulation
 * group. The first three children of that group are fixed, and each later child is one BranchGroup
 * per particle. particleRefs holds the particle names in the same order, so the name at index i
 * belongs to child i+3, and every lookup relies on that pairing. initialiseParticles builds the
 * particles, showParticles makes them drawable, and setColour, setAlpha, setPrimitive,
 * setOrientation and setCentreOfMass do nothing for a name that is not present. Sizes and
 * positions passed in are multiplied by scale before they reach the scene.
 */
package code.model.display;

import code.model.display.canvas.SimulationCanvas;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Group;
import javax.media.j3d.Material;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

public class Display {

    /**
     * Group shared with SimulationCanvas. Children 0 to 2 belong to the canvas, and particle
     * groups start at child 3.
     */
    TransformGroup simulationGroup;
    /**
     * Particle names, where index i names the particle group at child i+3 of simulationGroup. Only
     * non-empty names are stored.
     */
    Vector particleRefs;
    /**
     * Factor between caller units and scene units. It is applied to shape dimensions and to stored
     * translations.
     */
    float scale;
    JFrame mainWindow;

    public Display(Canvas3D canvas3D, Point location, Dimension size) {
        //Creates a display object which displays its contents on canvas3D
        try {
            // If the system look and feel cannot be set, the exception is ignored and Swing's
            // default look stays.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
        }

        mainWindow = new JFrame("Protein Simulation Package - Sam Example, 2002.");
        mainWindow.setSize(size.width, size.height);
        mainWindow.setLocation(location);
        mainWindow.getContentPane().setLayout(new BorderLayout());
        // Closing the frame ends the whole JVM, not just this window.
        mainWindow.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });

        //Add the Java 3D canvas
        SimulationCanvas simulationCanvas = new SimulationCanvas(canvas3D);
        mainWindow.getContentPane().add(simulationCanvas, BorderLayout.CENTER);
        // The group is kept so that particles can be added under the canvas's mouse-rotated
        // transform.
        simulationGroup = simulationCanvas.getSimulationGroup();

        mainWindow.setVisible(true);

        particleRefs = new Vector();

        // A scale of 1 makes caller coordinates and scene coordinates equal until setScale changes
        // it.
        scale = 1f;
    }

    public void dispose() {
        mainWindow.dispose();
    }

    public Point getLocation() {
        //Returns the location of the top left corner of the main window.
        return mainWindow.getLocation();
    }

    public Dimension getDimensions() {
        //Returns the dimensions of the main window.
        return new Dimension(mainWindow.getWidth(), mainWindow.getHeight());
    }

    public void initialiseParticles(String[] particleNames) {
        //Whenever a new script is loaded, the particles to be displayed must be
        //created.  This method removes the old objects and sets up the new ones.
        //Removing old objects.  We don't touch the first three items in the group.
        for (int i = ((Group)simulationGroup).numChildren()-1; i > 2; i--) {
            ((Group)simulationGroup).removeChild(i);
        }
        // The loop above removes children from the last one down to index 3, so no removal shifts
        // the children still to be removed. The names are cleared afterwards, which leaves both
        // lists without particles.
        particleRefs.removeAllElements();
        //Creating new objects.
        for (int i = 0; i < particleNames.length; i++) {
            // Empty names get no scene node and no entry in particleRefs, so the remaining
            // particles keep consecutive indices.
            if (!"".equals(particleNames[i])) {
                createJ3dObject(particleNames[i]);
            }
        }
    }

    public void createJ3dObject(String name) {
        //Creates a single particle and adds it to Java 3D scene graph.
        Appearance appearance = new Appearance();

        //Setting up the rendering attributes that will affect the visibility of the particle.
        RenderingAttributes renderingAttributes = new RenderingAttributes();
        // Capabilities are set by number here because Java 3D only accepts capability changes on
        // nodes that are not yet live or compiled.
        renderingAttributes.setCapability(5);
        renderingAttributes.setCapability(6);
        // Each new particle starts hidden and is drawn only after showParticles turns visibility
        // on.
        renderingAttributes.setVisible(false);
        renderingAttributes.setDepthBufferEnable(true);
        appearance.setRenderingAttributes(renderingAttributes);

        //Capabilities on the appearance.
        appearance.setCapability(12);
        appearance.setCapability(13);

        TransparencyAttributes transparencyAtts = new TransparencyAttributes();
        transparencyAtts.setCapability(3);
        transparencyAtts.setTransparencyMode(TransparencyAttributes.FASTEST);
        // Transparency 0 leaves the particle opaque until setAlpha replaces these attributes.
        transparencyAtts.setTransparency(0);
        appearance.setTransparencyAttributes(transparencyAtts);

        //Further capabilities on the appearance.
        appearance.setCapability(10);
        appearance.setCapability(11);
        appearance.setCapability(0);
        appearance.setCapability(1);
        appearance.setCapability(12);
        appearance.setCapability(13);

        //Ensuring that the lighting works.
        Material particleMaterial = new Material();
        // Lighting is enabled so that the canvas's point lights and ambient light shade the
        // particle. setColour later replaces this material.
        particleMaterial.setLightingEnable(true);
        appearance.setMaterial(particleMaterial);

        //Create the particle
        Primitive particle = new Sphere(0f, appearance);
        particle.setCapability(14);
        particle.setCapability(15);
        // Capabilities are set on the inner Shape3D as well as on the Primitive that wraps it.
        Shape3D particleGeometry = particle.getShape(0);
        particleGeometry.setCapability(14);
        particleGeometry.setCapability(15);

        //Identity transform for the particle.
        Transform3D part = new Transform3D();

        //Transform group holding the particle.
        TransformGroup link = new TransformGroup(part);
        // Transform read and write let setOrientation, setCentreOfMass and translateParticle move
        // the particle after it is live. Children read lets the lookups reach the primitive.
        link.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        link.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        link.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        link.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        link.addChild(particle);

        //Branch group that is added to the simulation group.
        BranchGroup integrator = new BranchGroup();
        // Each particle sits in its own BranchGroup because Java 3D only lets BranchGroups be
        // added to or removed from a live scene graph.
        integrator.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        integrator.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        integrator.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        integrator.addChild(link);
        // The subtree is compiled only after all its capabilities are set, since they cannot be
        // changed afterwards.
        integrator.compile();
        simulationGroup.addChild(integrator);

        // The name is appended after its group, so its index in particleRefs equals its child
        // index minus three.
        particleRefs.addElement(name);
    }

    public void showParticles(String[] particleNames) {
        //Makes the named particles visible.
        for (int i = 0; i < particleNames.length; i++) {
            // The bound numChildren()-3 equals the number of particles, so j steps through
            // particleRefs and child j+3 together. Every particle with a matching name is shown,
            // duplicates included.
            for (int j = 0; j < ((Group)simulationGroup).numChildren()-3; j++) {
                if (particleNames[i].equals((String)particleRefs.elementAt(j))) {
                    // The path is particle BranchGroup, then its TransformGroup at child 0, then
                    // the Primitive at child 0 of that.
                    TransformGroup link = (TransformGroup)((BranchGroup)(((Group)simulationGroup).getChild(j+3))).getChild(0);
                    Transform3D particlePos = new Transform3D();
                    Primitive particle = (Primitive)link.getChild(0);
                    Appearance appearance = particle.getAppearance();
                    RenderingAttributes renderingAttributes = appearance.getRenderingAttributes();
                    // Only visibility changes, so the colour, transparency and shape set earlier
                    // stay as they were.
                    renderingAttributes.setVisible(true);
                }
            }
        }
    }

    /**
     * Multiplies the dimensions by the current scale. A sphere takes its radius from index 0, a
     * cylinder takes radius and height from 0 and 1, and a box takes x, y and z half-lengths from
     * 0 to 2. Any other name gives null. With scale 2, a "cylinder" with {0.5, 3} gets radius 1
     * and height 6.
     */
    Primitive getJ3dShape(String shapeName, float[] dimensions, Appearance appearance) {
        //This method takes a shape name and returns a Java 3D particle of that shape.
        if (shapeName.equals("sphere")) {
            return new Sphere(dimensions[0]*scale, appearance);
        }
        else if (shapeName.equals("cylinder")) {
            return new Cylinder(dimensions[0]*scale, dimensions[1]*scale, appearance);
        }
        else if (shapeName.equals("box")) {
            return new Box(dimensions[0]*scale, dimensions[1]*scale, dimensions[2]*scale, appearance);
        }
        else {
            return null;
        }
    }

    public void setColour(String name, Color3f col) {
        //Sets the colour of the particle.
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            // The loop does not return after a match, so every particle with this name is
            // recoloured.
            if (name.equals((String)particleRefs.elementAt(i))) {
                TransformGroup link = (TransformGroup)(((BranchGroup)((Group)simulationGroup).getChild(i+3))).getChild(0);
                Transform3D particlePos = new Transform3D();
                Primitive particle = (Primitive)link.getChild(0);
                Appearance appearance = particle.getAppearance();
                // A fresh Material replaces the existing one, so no earlier material setting
                // carries over.
                Material material = new Material();
                material.setLightingEnable(true);
                material.setAmbientColor(col);
                material.setEmissiveColor(new Color3f(0f,0f,0f));
                // Diffuse is 15 percent of the given colour, so ambient and specular dominate. For
                // example, (1, 0.5, 0) gives a diffuse colour of (0.15, 0.075, 0).
                material.setDiffuseColor(new Color3f(col.x*0.15f,col.y*0.15f,col.z*0.15f));
                material.setSpecularColor(col);
                // 128 is the top of Java 3D's shininess range and gives the tightest highlight.
                material.setShininess(128f);

                appearance.setMaterial(material);
            }
        }
    }

    public void setAlpha(String name, float alpha) {
        //Sets the transparency of the particle.
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            // As in setColour, every particle carrying this name is changed.
            if (name.equals((String)particleRefs.elementAt(i))) {
                TransformGroup link = (TransformGroup)(((BranchGroup)((Group)simulationGroup).getChild(i+3))).getChild(0);

                Transform3D particlePos = new Transform3D();

                Primitive particle = (Primitive)link.getChild(0);

                Appearance appearance = particle.getAppearance();

                // alpha is used as the Java 3D transparency value, where 0 is opaque and 1 is
                // fully transparent. BLENDED mode replaces the FASTEST mode set at creation.
                TransparencyAttributes transparency =
                    new TransparencyAttributes(TransparencyAttributes.BLENDED, alpha);

                appearance.setTransparencyAttributes(transparency);
            }
        }
    }

    /**
     * Replaces the shape of the first particle with this name and keeps its placement and
     * appearance.
     */
    public void setPrimitive(String name, String shape, float[] dimensions) {
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            if (name.equals((String)particleRefs.elementAt(i))) {
                TransformGroup link = (TransformGroup)(((BranchGroup)((Group)simulationGroup).getChild(i+3))).getChild(0);

                Transform3D particlePos = new Transform3D();
                // The current transform is read before the old group is removed, so the new shape
                // keeps the same position and rotation. It already holds scaled values and is
                // reused unchanged.
                link.getTransform(particlePos);

                //Getting particle appearance.
                Primitive particle = (Primitive)link.getChild(0);
                // Reusing the appearance carries colour, transparency and visibility over to the
                // new shape.
                Appearance appearance = particle.getAppearance();

                ((Group)simulationGroup).removeChild(i+3);
                //Adding new particle
                Primitive newShape = getJ3dShape(shape, dimensions, appearance);
                newShape.setCapability(14);
                newShape.setCapability(15);
                Shape3D newShapeGeometry = newShape.getShape(0);
                newShapeGeometry.setCapability(14);
                newShapeGeometry.setCapability(15);

                TransformGroup newLink = new TransformGroup(particlePos);
                newLink.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
                newLink.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
                newLink.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
                newLink.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
                newLink.addChild(newShape);

                //Branch group that replaces the old one in the simulation group.
                BranchGroup newIntegrator = new BranchGroup();
                newIntegrator.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
                newIntegrator.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
                newIntegrator.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
                // The new group is inserted at i+3, the slot the old group left, so children stay
                // paired with particleRefs, which is not changed.
                newIntegrator.addChild(newLink);

                ((Group)simulationGroup).insertChild(newIntegrator, i+3);

                // Returning after the first match means that only one particle with a duplicated
                // name is reshaped.
                return;
            }
        }
    }

    public void setOrientation(String name, AxisAngle4f angleRotation) {
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            if (name.equals((String)particleRefs.elementAt(i))) {
                TransformGroup link = (TransformGroup)(((BranchGroup)((Group)simulationGroup).getChild(i+3))).getChild(0);

                Transform3D particlePos = new Transform3D();
                link.getTransform(particlePos);
                // setRotation replaces only the rotation part of the transform, so the particle's
                // translation is kept.
                particlePos.setRotation(angleRotation);

                link.setTransform(particlePos);

                // Only the first particle with this name is rotated.
                return;
            }
        }
    }

    public void translateParticle(String name, Vector3f translation) {
        // The index refers to the first particle with this name, and its group is at child
        // index+3.
        int particleIndex = getParticleIndex(name);

        //Current Atom location.
        TransformGroup transformGroup = (TransformGroup)((BranchGroup)simulationGroup.getChild(particleIndex+3)).getChild(0);
        Transform3D currentLocation = new Transform3D();
        transformGroup.getTransform(currentLocation);
        Vector3f atomLocation = new Vector3f();
        // get(Vector3f) extracts only the translation part of the transform.
        currentLocation.get(atomLocation);

        //Scale the atom moving.
        atomLocation.x /= scale;
        atomLocation.y /= scale;
        atomLocation.z /= scale;

        // Stored translations are scaled, so dividing by scale first brings the position back to
        // caller units before the offset is added.
        atomLocation.x += translation.x;
        atomLocation.y += translation.y;
        atomLocation.z += translation.z;

        // setCentreOfMass multiplies by scale again. With scale 2, a stored x of 4 becomes 2,
        // adding a translation of 1 gives 3, and 6 is stored.
        setCentreOfMass(name, atomLocation);
    }

    public void setCentreOfMass(String name, Vector3f location) {
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            if (name.equals((String)particleRefs.elementAt(i))) {
                TransformGroup link = (TransformGroup)(((BranchGroup)((Group)simulationGroup).getChild(i+3))).getChild(0);

                Transform3D particlePos = new Transform3D();
                // The existing transform is read so that the rotation survives. setTranslation
                // replaces only the translation.
                link.getTransform(particlePos);

                Vector3f newPosition = new Vector3f();
                // The location is in caller units and is stored multiplied by scale, so x = 3 with
                // scale 2 is placed at 6.
                newPosition.x = location.x * scale;
                newPosition.y = location.y * scale;
                newPosition.z = location.z * scale;

                particlePos.setTranslation(newPosition);

                link.setTransform(particlePos);

                return;
            }
        }
    }

    /**
     * Returns the position in particleRefs of the first particle with this name, which is its
     * child index minus three, or -1 if no particle has that name.
     */
    public int getParticleIndex(String name) {
        for (int i = 0; i < ((Group)simulationGroup).numChildren()-3; i++) {
            if (name.equals((String)particleRefs.elementAt(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The new scale affects only later calls. Shapes already built keep their size, and
     * translateParticle divides the existing stored positions by the new value.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }
}
