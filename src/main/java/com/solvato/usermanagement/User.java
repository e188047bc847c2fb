package com.solvato.usermanagement;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import solvato.ImageData;

@XmlRootElement(name = "user")
@XmlAccessorType(XmlAccessType.FIELD)
public class User
{
    /**
     * No explicit XML name, so renaming this field also renames the attribute in stored user
     * files.
     */
    @XmlAttribute(required=true)
    private String name;

    /**
     * Password as MD5 hash. There is no implicit encryption, if password is
     * modified the api user is responsible for updating password accordingly
     */
    @XmlAttribute(name = "password", required = true)
    private String password;

    @XmlAttribute(name = "originalImageURL", required = false)
    private URL originalImageURL;

    @XmlAttribute(name = "image", required = false)
    private Image image;

    public static final String UNKNOWN = "unknown";

    /**
     * Groups are written as ID references, so they resolve only when the referenced groups are
     * marshalled in the same document, as UserData does with its group list.
     */
    @XmlElement(name = "group", required = true)
    @XmlElementWrapper(name = "groups")
    @XmlIDREF
    private ArrayList<Group> groups;

	@XmlAttribute(name = "imageOffset", required = false)
	@XmlJavaTypeAdapter(PointAdapter.class)
	private Point2D imageOffset;
	
	/**
	 * When the attribute is absent from the XML, the field keeps this initializer, so old files
	 * load with a scale of 1.0.
	 */
	@XmlAttribute(name = "imageScale")
	private double imageScale = 1.0;
      
    @XmlElement(name = "image16x16")
    private Image image16x16;

    @XmlElement(name = "image24x24")
    private Image image24x24;

	public Point2D getImageOffset()
	{
		return imageOffset;
	}

	/**
	 * Only accepts Point2D.Double, although the field and the getter use the general Point2D.
	 */
	public void setImageOffset(Point2D.Double imageOffset)
	{
		this.imageOffset = imageOffset;
	}

	public ArrayList<Group> getGroups()
	{
		return groups;
	}

	/**
     * Default constructor needed for JAXB
     */
    public User()
    {
    }

    /**
     * Users are equal when their names are equal, so list contains and remove calls on users match
     * by name. Any other non-null object falls back to identity.
     */
    @Override
    public boolean equals(Object obj)
    {
        // maybe we have other objects
        if (obj == null)
            return false;

        if (obj instanceof User)
        {
            User other = (User)obj;
            return other.getName().equals(getName());
        }
        return super.equals(obj);
    }

	/**
	 * Creates a user with an optional image; without an image URL the default image is used.
	 * The password is stored as given.
	 */
	public User(String name, String password, URL imageurl, Group... groups)
	{
		super();
		this.name = name;
		this.password = password;
		if (imageurl == null)
		{		
			// Without a URL the shared default image is stored and no original URL is kept.
			image = defaultImage;
			originalImageURL = null;
		}
		else
		{
			originalImageURL = imageurl;
			Icon icon = new ImageIcon(originalImageURL);
			image = ((ImageIcon) icon).getImage();
		}
		
		// The varargs are copied into a new list, and a null array leaves the list empty.
		this.groups = new ArrayList<Group>();
		if (groups != null) {
			for(Group group:groups) {
				this.groups.add(group);
			}
		}
	}

    @Override
    public String toString()
    {
        return name;
    }

    /**
     * Returns the stored password hash
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Sets the password; it is stored as given, without hashing
     * 
     * @param password
     *            User password hash
     */
    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public URL getOriginalImageURL()
    {
        return originalImageURL;
    }

    public void setOriginalImageURL(URL originalImageURL)
    {
        this.originalImageURL = originalImageURL;
    }

    public ImageIcon getImageIcon()
    {
        return new ImageIcon(getImage());
    }

    /**
     * This is initialised when the class loads, before any constructor runs, so the constructor
     * can use it even though it is declared further down.
     */
    private static Image defaultImage = new ImageIcon(User.class.getResource("/res/pics/icons/user-icon" + ".png")).getImage();

    public Image getImage()
    {
        if (image == null)
            return defaultImage;
        else
            return image;
    }

    /**
     * Set image from arbitrary source for this user. 
     * @param image
     * 		If null, then default image will be set
     */
    public void setImage(Image image)
    {
        // Clearing both cached sizes makes the next getImage16x16 or getImage24x24 call rescale
        // from the new image. If the image is null, getImage returns the default image.
        this.image = image;
        image24x24 = null;
        image16x16 = null;
    }


    public ImageIcon getImage16x16()
    {
        final Image img = getImage();
        if (img == null)
            return new ImageIcon(image16x16);
        // The scaled copy is made once and reused until setImage clears it.
        if (image16x16 == null)
            image16x16 = img.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
        return new ImageIcon(image16x16);
    }

    public ImageIcon getImage24x24()
    {
        final Image img = getImage();
        if (img == null)
            return new ImageIcon(image24x24);
        if (image24x24 == null)
            image24x24 = img.getScaledInstance(24, 24, Image.SCALE_SMOOTH);
        return new ImageIcon(image24x24);
    }

    /**
     * Set all parameters related and relevant to image
     * @param id image, offset, scale and original URL of the image
     */
    public void setImageChoice(ImageData id)
    {
        // setImage runs first so the scaled caches are dropped. URL, offset and scale are then
        // overwritten, even with null.
        setImage(id.image);
        this.originalImageURL = id.url;
        this.imageOffset = id.location;
        this.imageScale = id.scale;
    }

    

	public ImageData getImageChoice()
    {
        // This uses the raw field, so a user without an image yields null here, where getImage
        // would return the default image.
        return new ImageData(image, imageOffset, imageScale, originalImageURL);
    }
    
	public Icon getIcon() {
		return getImage16x16();
	}

	public void setGroups(ArrayList<Group> groups)
	{
		this.groups = groups;
	}

	public double getImageScale()
	{
		return imageScale;
	}

	public void setImageScale(double imageScale)
	{
		this.imageScale = imageScale;
	}
	
	public void setGroup(Group group)
	{
		// The list is created on demand, because a user loaded without groups may have none. A
		// group is added only if the list does not already contain it.
		if (groups == null) {
			groups = new ArrayList<Group>();
		}
		
		if (!getGroups().contains(group))
			getGroups().add(group);
	}
	
	public void removeGroup(Group group)
	{
		getGroups().remove(group);
	}
}
