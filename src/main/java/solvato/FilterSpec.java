/*
 * Deprecated pair of a name and extensions; each backend's setFilterSpecs converts every one into
 * a FileNameExtensionFilter.
 */
package solvato;

@Deprecated
public final class FilterSpec {
    public String name;
    public String[] extensions;
    
    public FilterSpec(String name,String... extensions) {
        this.name=name;
        this.extensions=extensions;
    }
   public FilterSpec() {
   }
}
