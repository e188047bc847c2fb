/*
 * File chooser filter that shows files ending in "ukm" and reports "ukm" as its name.
 */
package solvato;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public final class UkmFileFilter extends FileFilter implements NamedFileFilter {

    public final boolean accept(File f) {
        // Directories pass so the user can browse. The suffix test is case-sensitive and has no
        // dot, so "mix.UKM" fails but "mixukm" passes.
        if (f.getAbsolutePath().endsWith("ukm") || f.isDirectory()) {
            return true;
        } else {
            return false;
        }
    }

    public final String getDescription() {
        return "*.ukm";
    }

    public final String getName() {
        return "ukm";
    }
}
