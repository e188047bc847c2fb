package solvato;

/**
 * Utility class that stores and computes the current settings of the fading curves
 * for the left and right sides of the crossfader.
 *
 */
public final class FadingSettings 
{


  // ----------------------------------------------------------------------------
  // Instance/class variables
  // ----------------------------------------------------------------------------

  /**
   * The singleton instance.
   */
  private static FadingSettings instance;

  // The four values that define the left fading line.
  int leftX1 = 0;
  /**
   * Line coordinates are percentages on 0..100 for x and 0..50 for y, matching the lines that
   * FadingModeButton sets.
   */
  int leftY1 = 0;
  int leftX2 = 100;
  int leftY2 = 50;

  // The four values that define the right fading line.
  int rightX1 = 100;
  int rightY1 = 0;
  int rightX2 = 0;
  int rightY2 = 50;

  /**
   * Written by FadingModeButton when a main panel mode button is selected.
   */
  int mode = FadingSettings.MODE_X;


  /**
   * Return an instance of this class. As this class is realized
   * as a singleton, always the same instance is returned.
   */
  public synchronized static FadingSettings getInstance()
    {if(FadingSettings.instance==null) FadingSettings.instance = new FadingSettings();
    return(FadingSettings.instance);
    }



  /**
   * Hidden constructor (singleton).
   */
  private FadingSettings ()
  {
  }

  
	// ----------------------------------------------------------------------------
	// Predefined constants
	// ----------------------------------------------------------------------------

	public static final int MODE_X = 0;
	/**
	 * The values are not in declaration order; selectMode, computeGains and the preferences key on
	 * these numbers, so they must not be renumbered.
	 */
	public static final int MODE_K = 3;
	public static final int MODE_C = 2;
	public static final int MODE_T = 1;  
  

  
	// ----------------------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------------------
  
  /**
   * Compute the left and right factors for the fading.
   * Return the factors inside a double[] where element with
   * index '0' is the left factor and element with index '1'
   * is the right factor.
   */
  public final double[] computeGains (double slider)
    {
    // Index 0 holds the left gain and index 1 the right gain.
    double[] result = new double[2];

    switch (this.mode)
      {
      // *** K MODE ************************************************************
      case FadingSettings.MODE_K: // make sure the fading display exists
                                  // Makes sure the main display exists before its curve is read.
                                  FadingDisplay.getInstance();
                                  FadingDisplay.getInstance();
                                  // Every mode except X takes both gains from the displayed curves
                                  // at the mirrored position 100 - slider.
                                  result[0] = FadingCurve.levelAt(100.-slider);
                                  result[1] = FadingLineEditor.toPercent(100.-slider);
                                  break;

      // *** T MODE ************************************************************
      case FadingSettings.MODE_T: FadingDisplay.getInstance();
                                  FadingDisplay.getInstance();
                                  result[0] = FadingCurve.levelAt(100.-slider);
                                  result[1] = FadingLineEditor.toPercent(100.-slider);
                                  break;

      // *** C MODE ************************************************************
      case FadingSettings.MODE_C: FadingDisplay.getInstance();
                                  FadingDisplay.getInstance();
                                  result[0] = FadingCurve.levelAt(100.-slider);
                                  result[1] = FadingLineEditor.toPercent(100.-slider);
                                  break;

      // *** X MODE ************************************************************
      case FadingSettings.MODE_X: result[0] = slider;
                                  result[1] = 100.-slider;
                                  break;

      // *** ANY OTHER MODE ****************************************************
      default: FadingDisplay.getInstance();
               FadingDisplay.getInstance();
               result[0] = FadingCurve.levelAt(100.-slider);
               result[1] = FadingLineEditor.toPercent(100.-slider);
               break;
      }

    return(result);
    }

}
