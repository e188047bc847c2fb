/*
 * Presents double values on an integer-based WheelSlider by multiplying each value by a
 * power-of-ten scale and rounding, then dividing the stored int by the scale when reading it back.
 * Tick spacings are kept both as doubles, which drive the step methods through adjustValue, and as
 * scaled ints passed to the base slider. Set the scale before the bounds, value or ticks, because
 * changing it later does not rescale ints already stored.
 */
package solvato;

public class DecimalSlider extends WheelSlider {

    private double minorTickSpacing;

    private double majorTickSpacing;

    /**
     * Factor between the double values and the slider's int values.
     */
    private int scale = 10;


    public DecimalSlider( ) {
    }

    public final void setDecimals( int decimals ) {
        // With decimals 2 the scale is 100, so 1.25 is stored as 125.
        this.scale = (int) Math.pow( 10, decimals );
    }

    public DecimalSlider( double min, double max ) {
        this( min, max, 1 );
    }

    /**
     * @param max maximum numeric value
     */
    private DecimalSlider( double min, double max, int marker ) {
        // The scale is fixed before the bounds are scaled, so min 0.5 becomes int 5.
        setDecimals( 1 );
        // Calls the base setMinimum directly because the override below would multiply by scale a
        // second time.
        super.setMinimum( (int) Math.round( min*scale ) );
        setMaximumValue( max );
    }

    public final void setMaximumValue( double max ) {
        super.setMaximum( (int) Math.round( max*scale ) );
    }

    public final void setValueAndFlag( double value, boolean silent ) {
        setAdjusting( silent );
        setDoubleValue( value );
    }

    public final void setDoubleValue( double value ) {
        super.setValue( (int) Math.round( value*scale ) );
    }

    @Override
    public final void coarseIncrease() {
        adjustValue( majorTickSpacing );
    }

    @Override
    public final void decrease() {
        adjustValue( -minorTickSpacing );
    }

    public final int getSteps() {
        // Counts both ends, so int bounds 0 and 50 give 51 steps.
        return getMaximum() - getMinimum() + 1;
    }

    public final double getRange() {
        if ( getDoubleMinimum() < 0 ) {
            return getDoubleMaximum() - getDoubleMinimum() + 1;
        } else {
            return getDoubleMaximum() - getDoubleMinimum() ;
        }
    }

    public final double getDoubleMaximum() {
        return (double) super.getMaximum()/scale;
    }

    public final double getDoubleMinimum() {
        return (double) super.getMinimum()/scale;
    }

    @Override
    public final void coarseDecrease() {
        adjustValue( -majorTickSpacing );
    }

    public final void adjustValue( double amount ) {
        double value = getDoubleValue();
        // Scaling and unscaling cancel out, leaving value plus amount, which setDoubleValue then
        // rounds to the nearest int step.
        value = (value*scale + amount*scale)/scale;
        setDoubleValue( value );
    }

    public final double getDoubleValue() {
        return (double) getValue()/scale;
    }

    @Override
    public final void increase() {
        adjustValue( minorTickSpacing );
    }


    public final void setMajorTick( double tick ) {
        majorTickSpacing = tick;
        setMajorTickSpacing( (int) Math.round( tick*scale ) );
    }

    @Override
    public void setMaximum( int maximum ) {
        // Takes whole units, unlike setMaximumValue, so 3 with scale 10 stores 30.
        super.setMaximum( maximum*scale );
    }

    @Override
    public void setMinimum( int minimum ) {
        super.setMinimum( minimum*scale );
    }

    public final void setMinorTick( double tick ) {
        minorTickSpacing = tick;
        setMinorTickSpacing( (int) Math.round( tick*scale ) );
    }

    public double getHalfRange(){
      return getRange()/2;    
    }

    public void refresh() {
        // Moves the value to the midpoint of the bounds, rounded to the scale.
        setDoubleValue((getDoubleMinimum() + getDoubleMaximum()) / 2);
    }
    
}
