package code.constants;

/**Provides the location of data files for the application.
 */
public class Config
{
  /** The location of simulator template files.
    */
  public static final String TEMPLATE_FILE_DIR = "./simulator/code/datafiles/templateFiles";

  /** The location of simulator object files.
    */
  public static final String OBJECT_FILE_DIR = "./simulator/code/datafiles/objectFiles";
}
