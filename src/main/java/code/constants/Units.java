package code.constants;

/**Units specific to this simulator are defined in this class.
 */
public class Units
{
  /** The mass of one Dalton in kilograms (1.66E-27).
    */
  public static final float DALTONS_PER_KILO =
    1.66f*(float)Math.pow(10,-27);

  /** The length of one Angstrom in metres (1E-10).
    */
  public static final float ANGSTROMS_PER_METRE =
    (float)Math.pow(10,-10);
}
