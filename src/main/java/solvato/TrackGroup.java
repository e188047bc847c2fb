/*
 * A named group of tracks that is itself a Vector of child GroupItem entries, so groups nest into
 * a tree. addItem and insertItem store a child and then call its setParentGroup, which records
 * both the parent reference and the parent's uid in parentId. getIndex and removeFromParent go the
 * other way, through the parent's list. Equality rests on uid, so the Vector lookups indexOf and
 * remove match any group with the same uid. The colour is kept as a Color, parsed from a hex
 * string and turned back into hex through ColorUtils.
 */
package solvato;

import java.awt.Color;
import java.io.Serializable;
import java.util.Vector;

/**
 * group or folder of tracks
 */
public class TrackGroup extends Vector implements Serializable, Comparable, GroupItem {
	private String name = "";
	
	/**
	 * uid parent
	 * if null -> no parent
	 */
	private String parentId;
	
	/**
	 * The constructors set this reference without filling parentId, while setParentGroup sets both
	 * fields together.
	 */
	private TrackGroup parentGroup = null;

	public String uid = "null";
	public Color color = null;
	public String colorHex = null;
	public boolean expanded = false;
	public boolean selected = false;
	public int position = -1;
	public byte[]imageData=null;
	
	public TrackGroup() {
		// Gives each new group a generated id in place of the "null" default. setUid can overwrite
		// it later.
		uid=SwingInvoker.generateId();
	}	


	/**
	 * @param name
	 */
	public TrackGroup(String name) {
		this();
		this.name = name;
	}
	
	public TrackGroup(TrackGroup parent, String name) {
		this(name);
		this.parentGroup = parent;
	}
	
	/* (non-Javadoc)
	 * @see solvato.GroupItem#getName()
	 */
	public String getName() {
		return name;
	}

	/* (non-Javadoc)
	 * @see solvato.GroupItem#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	
	public final String getParentId() {
		return parentId;
	}

	public final void setParentId(String parentUid) {
		this.parentId = parentUid;
	}

	
	public synchronized String toString() {
		return getName();
	}	
	
	/**
	 * Only a String argument is compared, and only against the name. Any other object, including
	 * another TrackGroup, gives -1.
	 */
	public int compareTo(Object compare) {
		if (compare instanceof String) {
			return getName().compareTo((String)compare);
		} else {
			return -1;
		}
	}
	

	/**
	 * checks if uids are equal
	 */ 
	public boolean equals(Object obj) {
		// Two groups with equal uid strings are equal whatever their names or contents. A
		// non-group argument falls back to Vector's element-wise equality.
		if (obj instanceof TrackGroup) {
			return getUid().equals(((TrackGroup)obj).getUid());
		}		
		return super.equals(obj);
	}

	/* (non-Javadoc)
	 * @see solvato.GroupItem#getIndex()
	 */
	public int getIndex() {
		// Needs a parent: for a group with none, this throws NullPointerException. It gives -1 if
		// the parent no longer holds this group.
		TrackGroup parent = getParentGroup();
		return parent.indexOf(this);
	}

	/* (non-Javadoc)
	 * @see solvato.GroupItem#getParentGroup()
	 */
	public TrackGroup getParentGroup() {
		return parentGroup;
	}
	
	
	public final void removeFromParent() {
		TrackGroup parent = getParentGroup();
		if (parent == null) {
			return;
		}
		// Drops the first element equal to this one, meaning the first group with the same uid.
		// The parentGroup reference is left as it is.
		parent.remove(this);
	}

	/* (non-Javadoc)
	 * @see solvato.GroupItem#setParentGroup(solvato.TrackGroup)
	 */
	public void setParentGroup(TrackGroup parent) {
		this.parentGroup = parent;
		if(parent!=null) {
			this.parentId = parent.getUid();
		} else {
			this.parentId = null;  
		}
	}
	


	public final void addItem(GroupItem item) {
		add(item);
		// The parent is set after the add, so the child's parentId ends up equal to this group's
		// uid.
		item.setParentGroup(this);
	}

	public final void insertItem(int index, GroupItem item) {
		add(index, item);
		item.setParentGroup(this);
	}


	/**
	 * Built from color on each call rather than read from the colorHex field. It is null when no
	 * color is set.
	 */
	public final String getColorHex() {
		if (color!=null) {
			return ColorUtils.toHex(color,false);			
		} else {
			return null;
		}
	}


	/**
	 * @return the uid
	 */
	public String getUid() {
		return uid;
	}


	public final GroupItem getItem(int index) {
		GroupItem item = null;
		try {
			// An index out of range, or an element that is not a GroupItem, is caught and printed,
			// and null is returned instead.
			item = (GroupItem) get(index);  
		} catch (Exception e) {
			e.printStackTrace();
		}
		return item;
	}

	public final boolean hasItems() {
		if (!isEmpty()) {
			return true;
		}
		return false;
	}


	public final boolean removeItem(int index) {
		try {
			// Returns true only when a non-null element was removed. An index outside 0..size-1 is
			// caught and reported as false.
			Object removed = remove(index);
			if (removed!=null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}		
		return false; 
	}

	/**
	 * @param colorHex the color to set
	 */
	public final void setColor(String colorHex) {

		// A null string keeps the current color.
		if (colorHex==null) {
			return;
		}
		Color color = ColorUtils.parseColor(colorHex);
		this.color = color;
	}


	/**
	 * @param uid the uid to set
	 */
	public final void setUid(String uid) {
		this.uid = uid;
	}

}
