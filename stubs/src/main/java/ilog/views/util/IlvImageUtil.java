// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Loads images from the class path.
 */
public final class IlvImageUtil
{
  private IlvImageUtil()
  {
  }

  /**
   * Reads an image stored next to a class.
   * @param anchor The class; a relative path is resolved in its package.
   * @param path The path of the image file (GIF, PNG, JPEG).
   * @return The image.
   * @throws IOException if the file is absent or cannot be decoded.
   */
  public static Image getImageFromFile(Class<?> anchor, String path) throws IOException
  {
    try (InputStream in = anchor.getResourceAsStream(path)) {
      if (in == null)
        throw new IOException("image not found: " + path + " (relative to " + anchor.getName() + ")");
      Image image = ImageIO.read(in);
      if (image == null)
        throw new IOException("unsupported image format: " + path);
      return image;
    }
  }
}
