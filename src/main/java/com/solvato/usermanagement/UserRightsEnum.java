/*
 * Lists the rights that can be granted. Each right has a string id, which is its XML value and the
 * permission string UserManager checks, and a display name taken from the localized messages when
 * the constant is created. getById maps an id back to its constant, and asList copies all
 * constants in declaration order.
 */
package com.solvato.usermanagement;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlRootElement;

import solvato.Messages;

@XmlRootElement(name = "right")
@XmlAccessorType(XmlAccessType.FIELD)
public enum UserRightsEnum {

	@XmlEnumValue("edit_preferences") EDIT_PREFERENCES("edit_preferences"), 
	@XmlEnumValue("save_preferences") SAVE_PREFERENCES("save_preferences"), 
	@XmlEnumValue("quit_solvato") QUIT_SOLVATO("quit_solvato"), 
	@XmlEnumValue("show_mixer") SHOW_MIXER("show_mixer"), 
	@XmlEnumValue("show_inputs") SHOW_INPUTS("show_inputs"), 
	@XmlEnumValue("show_master") SHOW_MASTER("show_master"), 
	@XmlEnumValue("widgets.specialfx") WIDGETS_SPECIALFX("widgets.specialfx"), 
	@XmlEnumValue("fa.add_music") FA_ADD_MUSIC("fa.add_music"), 
	@XmlEnumValue("fa.edit_music") FA_EDIT_MUSIC("fa.edit_music"), 
	@XmlEnumValue("fa.remove_music") FA_REMOVE_MUSIC("fa.remove_music"), 
	@XmlEnumValue("fa.show_file_location") FA_SHOW_LOCATION("fa.show_file_location"), 
	@XmlEnumValue("fa.import_filearchive") FA_IMPORT_MENU("fa.import_filearchive"), 
	@XmlEnumValue("fa.export_filearchive") FA_EXPORT_MENU("fa.export_filearchive"), 
	@XmlEnumValue("edit_user_preferences") EDIT_USER_PREFERENCES("edit_user_preferences"), 
	@XmlEnumValue("*") ALL("*");

	private String id;

	private String name;

	private UserRightsEnum(String id)
	{
		this.id = id;
		// Runs once per constant when the enum class is initialized, e.g. SHOW_MIXER looks up the
		// key "setup/extras/userManagement/rights/right[@id='show_mixer']".
		name = Messages.getInstance().lookupText(String.format("setup/extras/userManagement/rights/right[@id='%s']", id), true);
	}

	/**
	 * Exact, case-sensitive match on the id; e.g. "*" returns ALL and an unknown id returns null.
	 */
	public static UserRightsEnum getById(String id) {
		for (UserRightsEnum urs : values()) {
			if (urs.getId().equals(id))
				return urs;
		}
		return null;
	}

	/**
	 * Builds a new list on each call, so callers may change it without affecting other callers.
	 */
	public static ArrayList<UserRightsEnum> asList()
	{
		ArrayList<UserRightsEnum> urs = new ArrayList<UserRightsEnum>();
		for (UserRightsEnum userRightsEnum : values())
		{
			urs.add(userRightsEnum);
		}
		return urs;
	}

	public final String getId()
	{
		return id;
	}

	public final String getName()
	{
		return name;
	}

	@Override
	public final String toString()
	{
		return name;
	}

}
