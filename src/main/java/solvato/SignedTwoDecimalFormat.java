package solvato;

/**
* Decimal format for the pitch shown in the LCD: always a sign and two decimals, with a dot as the
* separator on every locale ("+1.25", "-0.50").<br>
*/
public final class SignedTwoDecimalFormat extends java.text.DecimalFormat {

    public SignedTwoDecimalFormat () {
        // Zero uses the positive pattern, so it is shown as "+0.00".
        super ("+0.00;-0.00");
        java.text.DecimalFormatSymbols symbols = this.getDecimalFormatSymbols ();
        // The symbols obtained are a copy, so they must be set back for the dot to take effect.
        symbols.setDecimalSeparator ('.');
        this.setDecimalFormatSymbols (symbols);
    } // constructor
} // SignedTwoDecimalFormat
