/*
 * Holds the user and group lists behind user management and moves them to and from XML with JAXB.
 * One shared instance is built lazily by getInstance: it is read from the XML file in the
 * user-management data directory when that file exists, and otherwise built from default users and
 * groups that are saved at once. save picks its target from the system preferences: a client in
 * multi-instance mode sends the toXML text to the server through a retrying call, and any other
 * instance marshals to the local file. The getters return the live lists, so callers change them
 * in place and then call save to persist.
 */
package com.solvato.usermanagement;

import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.RetryCaller;
import com.solvato.musicsharing.clientserver.RetryStrategy;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXB;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.transform.stream.StreamSource;

@XmlRootElement(name = "userdata")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserData implements UserData_IF
{
	// File format version
	public static final int VERSION_1 = 0;

	/**
	 * Resolved to an absolute path once, when the class is initialized.
	 */
	public static File file = new File(SystemPreferences.getInstance().getUMDataDirectory(), "userdata.xml").getAbsoluteFile();

    public static UserData instance;

    private static Logger logger = Logger.getLogger(UserData.class.getName());

    /**
     * Written as wrapped lists, e.g. <users><user .../></users>; User stores its groups as IDREFs,
     * so a user's groups must also be in this groups list for the references to resolve when the
     * file is read back.
     */
    @XmlElement(name = "user", required = true, type = User.class)
    @XmlElementWrapper(name = "users")
    private ArrayList<User> users = new ArrayList<User>();

    @XmlElement(name = "group", required = true, type = Group.class)
    @XmlElementWrapper(name = "groups")
    private ArrayList<Group> groups = new ArrayList<Group>();

  	/**
  	 * Stored as a root attribute; when a file lacks it, the field keeps VERSION_1 from the field
  	 * initializer.
  	 */
  	@XmlAttribute(name="version")
  	 private int version = VERSION_1;	

    /**
     * Leaves both lists empty, so callers needing content must fill them, as getInstance does
     * after a failed read.
     */
    private UserData()
    {
    	// used by JAXB, see fromXML()
    }

    /**
     * Only used internally!
     */
    private UserData(boolean default_usermanagement)
    {
    	// creates and saves the default users and groups

        if(default_usermanagement)
        {
            // Any existing file is removed before the defaults are written.
            if (file.exists())
                file.delete();
            createDefaultUserData();
            // Depending on the preferences, this may send the data to the server instead of
            // writing the file.
            save();
        }
    }

    public static synchronized UserData getInstance()
    {
        // Returns the cached instance and builds it only when none exists yet.
        return getInstance(false,false);
    }

    public static UserData fromXML(String xml)
    {
    	try
		{
			// Builds a new instance that is separate from the shared one; any parse failure is
			// logged and gives null.
			return JAXB.unmarshal(new StreamSource(new StringReader(xml)), UserData.class);
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
			return null;
		}
    }
    
    public static synchronized UserData getInstance(boolean default_usermanagement,boolean reload)
    {
        // reload forces a rebuild even when an instance exists; code that still holds the old
        // object keeps the old lists.
        if (instance == null || reload)
        {
            // E.g. getInstance(true, true) always rebuilds and saves the defaults, while
            // getInstance(false, false) on its first call reads the file, or creates and saves the
            // defaults when there is no file.
            if (default_usermanagement)
                instance = new UserData(true);
            else if (file.exists())
            {
                try
                {
                    instance = JAXB.unmarshal(file, UserData.class);
                }
                catch (Exception e)
                {
                    logger.log(Level.WARNING, "", e);
                    // the unreadable file is kept; the default users serve until it is mended
                    instance = new UserData();
                    instance.createDefaultUserData();
                }
            }
            else
                instance = new UserData(true);
        }
        return instance;
    }
    
    /**
     * Prints the formatted XML to standard output; a JAXB failure is only logged.
     */
    public static void marshallExample(UserData userdata)
    {
        try
        {
            final JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class);
            final Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(userdata, System.out);
        }
        catch (JAXBException ex)
        {
            Logger.getLogger(UserData.class.getName()).log(Level.SEVERE, "marshallExample threw JAXBException", ex);
        }
    }

    @Override
    public void save()
    {
    	// Only a client in multi-instance mode takes this branch; a server or a single instance
    	// writes the local file.
    	if (SystemPreferences.getInstance().fa_isMultiInstanceMode() && !SystemPreferences.getInstance().fa_isServerInstance())
    	{
    		try
			{
    			// The XML is built once, outside the retried call, so every retry sends the same
    			// text.
    			final String xmlFile = toXML();
    			// The Boolean result of doIt is discarded and a TransferException is only logged,
    			// so save gives its caller no sign of the outcome.
    			new RetryStrategy<Boolean>(ClientServerManager.getInstance().getClientManager(), new RetryCaller<Boolean>()
    			{
					@Override
					public Boolean run() throws Exception
					{
						return ClientServerManager.getInstance().getClientManager().saveUserDataXML(xmlFile);
					}
    			}).doIt();
			}
			catch (TransferException e)
			{
				logger.log(Level.WARNING, "", e);
			}
    	}
    	else
    	{
	        try
	        {
	            final JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class, UserData_IF.class, User.class,
	                    Group.class);
	            final Marshaller marshaller = jaxbContext.createMarshaller();
	            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
	            marshaller.marshal(this, file);
	        }
	        catch (JAXBException ex)
	        {
	            logger.log(Level.WARNING, "", ex);
	        }
    	}
    }

	/**
	 * Formatted XML of the whole data set as a string; null when marshalling fails.
	 */
	public String toXML()
	{
		try
        {
            final JAXBContext jaxbContext = JAXBContext.newInstance(UserData.class, User.class, Group.class);
            final Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            StringWriter writer = new StringWriter();
            marshaller.marshal(this, writer);
            return writer.toString();
        }
        catch (JAXBException ex)
        {
            logger.log(Level.WARNING, "", ex);
            return null;
        }
	}

	@Override
    public ArrayList<User> getUsers()
    {
        return users;
    }

    @Override
	public ArrayList<Group> getGroups()
    {
        return groups;
    }

    /**
     * Replaces both lists with two groups and two users: Admin is in Administrator (ALL) and in
     * Guest, while Guest is only in Guest (QUIT_SOLVATO). Both users get the same stored hash and
     * the default image, since no URL is passed. Users are built from the very Group objects held
     * in the groups list, so their IDREFs resolve on reload.
     */
    private void createDefaultUserData()
    {
        logger.info("Create defaults users and groups");
        users.clear();
        groups.clear();

        {
	        Group admin = new Group("Administrator", UserRightsEnum.ALL);
	        groups.add(admin);
	
	        Group guest = new Group("Guest", UserRightsEnum.QUIT_SOLVATO);
	        groups.add(guest);
	
	        User admin_user = new User("Admin", "d41d8cd98f00b204e9800998ecf8427e", null, admin, guest);
	        users.add(admin_user);
	
	        User guest_user = new User("Guest", "d41d8cd98f00b204e9800998ecf8427e", null, guest);
	        users.add(guest_user);
        }
    }

    @Override
	public void removeGroup(Group role)
    {
        groups.remove(role);
    }

    /**
     * There is no duplicate check, so the same user can be added twice.
     */
    @Override
	public boolean addUser(User _user)
    {
        return users.add(_user);
    }

    @Override
	public void removeUser(User _user)
    {
        users.remove(_user);
    }

    /**
     * Exact, case-sensitive match on the name; the first match is returned, and null when there is
     * none.
     */
    @Override
	public User getUserByUserName(String user)
    {
        if (users == null)
            return null;
        for (User me : users)
        {
            if (me.getName().equals(user))
                return me;
        }
        return null;
    }

    /**
     * Get file version
     * @return version of file
     */
    public int getVersion()
    {
    	return version;
    }

    /**
     * Set file version.
     * @param version 
     */
    public void setVersion(int version)
    {
    	this.version = version;
    }
}
