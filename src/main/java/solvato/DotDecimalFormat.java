package solvato;

/**
* Decimal format with a dot as the sperator, even on non en or english locale.<br>
*/
public final class DotDecimalFormat extends java.text.DecimalFormat {

    public DotDecimalFormat () {
        // The pattern ".0" always shows one decimal digit.
        super (".0");
        java.text.DecimalFormatSymbols symbols = this.getDecimalFormatSymbols ();
        // The dot is forced as the decimal separator whatever the default locale.
        symbols.setDecimalSeparator ('.');
        this.setDecimalFormatSymbols (symbols);
    } // constructor  
} // DotDecimalFormat
