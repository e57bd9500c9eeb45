package code.constants;

/**Units specific to this simulator are defined in this class.
 */
public class Units
{
  /** The mass of one Dalton in kilograms (1.66E-27).
    */
  public static final float KILOGRAMS_PER_DALTON =
    1.66f*(float)Math.pow(10,-27);

  /** The length of one Angstrom in metres (1E-10).
    */
  public static final float METRES_PER_ANGSTROM =
    (float)Math.pow(10,-10);
}
