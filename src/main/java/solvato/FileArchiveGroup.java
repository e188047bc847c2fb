/*
 * Named group of archive tracks with a public count, sort key and key. Both constructors assign a
 * freshly generated uid.
 */
package solvato;

public class FileArchiveGroup extends TrackGroup {

    private String name2;
    public int count;
    public String sortKey;
    public String key;



    public FileArchiveGroup(final String name) {
        uid = SwingInvoker.generateId();
        this.name2 = name;
    }

    public FileArchiveGroup() {
        uid = SwingInvoker.generateId();
    }

    @Override
    public String getName() {
        return name2;
    }

    @Override
    public void setName(final String name) {
        this.name2 = name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public final String getUid() {
        // When key is set, the uid comes from key's hash code, so groups with equal keys report
        // the same uid whatever their generated one.
        if(key != null) {
            return String.valueOf(key.hashCode());
        }
        return uid;
    }



}
