package code.model;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

import javax.media.j3d.GraphicsConfigTemplate3D;

/**Creates a configuration for the graphics display.
 */
class GraphConfig
{
  /**Creates and returns a graphics configuration for the 3D hardware.
   */
  GraphicsConfiguration getGraphConfig()
  {
    // An unmodified template leaves every Java 3D attribute at its default, and the default screen
    // picks the configuration that best matches it.
    GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();
    return device.getBestConfiguration(template);
  }
}
