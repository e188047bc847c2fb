package com.solvato.usermanagement;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Field access lets JAXB bind the annotated fields directly, without going through the getters and
 * setters.
 */
@XmlRootElement(name = "group")
@XmlAccessorType(XmlAccessType.FIELD)
public class Group
{
    /**
     * As an XmlID, the name must be unique within one XML document so that references to a group
     * resolve to it.
     */
    @XmlAttribute(required = true, name = "name")
    @XmlID
    private String name;

    /**
     * All rights of this group are added to all users in this group on login. See {@link UserRightsEnum}
     */
    @XmlAttribute(required = true)
    private ArrayList<UserRightsEnum> rights;

    public static final transient String UNKNOWN = "unknown";

    @Override
    public boolean equals(Object other)
    {
        if (other == null)
        {
            return false;
        }

        // if the other object is a group...
        if (other instanceof Group)
        {
            // ...then we compare the names
            Group group = (Group) other;
            // Groups are equal when their names match, and rights are not compared. A non-Group
            // argument falls through to identity, so it is always false.
            boolean namesEqual = group.getName().equals(getName());
            return namesEqual;
        }
        else
        {
            return super.equals(other);
        }
    }

    /*
     * NECESSARY! FAILS WITHOUT EXPLICITLY DEFINING THIS CONSTRUCTOR!
     */
    public Group()
    {
    }

    /**
     * The group of users
     * 
     * @param name
     *            the name of the group
     * @param ures
     *            the rights of the group
     */
    public Group(String name, UserRightsEnum... ures)
    {
        this.name = name;

        // The rights list is never null after this constructor, even when no rights are passed.
        // Duplicate rights are kept.
        this.rights = new ArrayList<UserRightsEnum>();
        if (ures != null)
        {
            for (UserRightsEnum ure : ures)
            {
                this.rights.add(ure);
            }
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * This returns the live list, so changes made by the caller change this group's rights.
     */
    public ArrayList<UserRightsEnum> getRights()
    {
        return rights;
    }

    public void setRights(ArrayList<UserRightsEnum> rights)
    {
        this.rights = rights;
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
