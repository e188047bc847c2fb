package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.OperatorEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.TrackGroup;
import solvato.ThemeManager;
import solvato.StartupUtils;
import solvato.IntelligentGroup;

public class FileArchiveDBHSQL {
	private static Logger logger;
	
	/**
	 * Evaluated once per instance, when the field initializers run; a failed check leaves it
	 * false, so paths are then handled as not case sensitive.
	 */
	public boolean isFileSystemCaseSensitive = isFileSystemCaseSensitive();
	
	private DateFormat dateformater = SimpleDateFormat.getDateInstance(DateFormat.SHORT, SystemPreferences.getInstance().getLocale());
	
	/**
	 * Returns null unchanged; otherwise the date one calendar day later, e.g. the 31st of a month
	 * becomes the 1st of the next.
	 */
	private Date addOneDayToDate(Date date) {
		if (date == null)
			return date;
		GregorianCalendar cal;
		(cal = new GregorianCalendar()).setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}
	
	/**
	 * Generates a default group name. The name will be derived from the intelligent group search criteria.
	 */
	private String getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(FileArchiveIntelligentGroup_DAO dao) {
		StringBuffer sb = new StringBuffer();
		if (dao == null)
			return sb.toString();
		if (dao.getSearchQueryList() == null)
			return sb.toString();
		for (QueryObject queryObject: dao.getSearchQueryList()) {
			if (queryObject != null) {
				
				// make a set of default values so that we do not have to check for NPE everywhere
				MeterEnum meter = MeterEnum.METER_DEFAULT;
				String value =  "";
				// Only a String or a MeterEnum value is used; any other type leaves the
				// empty-string and default-meter fallbacks in place.
				if (queryObject.getValue() instanceof String) {
					value =  (String) queryObject.getValue();
				} else if (queryObject.getValue() instanceof MeterEnum) {
					meter = (MeterEnum)queryObject.getValue();
				}
				
				// Text criteria go into the name as-is, each followed by a space, so several text
				// criteria read as separate words.
				if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ARTIST) || 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_TITLE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ALBUM)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_GENRE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_COMMENT)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_FILENAME)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_VERSION)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
					// An empty or non-string value still appends a lone space.
					sb.append(value).append(' ');
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_YEAR)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as string -> int
						try { _value = Integer.valueOf(value); } catch (NumberFormatException nfe) {}
						// Parse failures are swallowed on purpose, so an unparsable bound shows as
						// 0; e.g. from "abc" to "2000" gives "0–2000".
						try { _valueFrom = Integer.valueOf((String) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { _valueTo = Integer.valueOf((String) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_HITS)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as string -> int
						try { _value = Integer.valueOf(value); } catch (NumberFormatException nfe) {}
						try { _valueFrom = Integer.valueOf((String) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { _valueTo = Integer.valueOf((String) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_BPM)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as doubles (always initalize any fallback value that have to be used on error)
						double _value = 0;
						double _valueFrom = 0;
						double _valueTo = 0;
						
						// values as string -> double
						try { _value = Double.valueOf(value); } catch (NumberFormatException nfe) {}
						// Each bound is null-checked before parsing and a bad number leaves 0.0,
						// so the name still builds; e.g. from "120" to "128" gives "120.0–128.0".
						try { String valueFrom = (String) queryObject.getValueFrom(); if (valueFrom != null) _valueFrom = Double.valueOf(valueFrom); } catch (NumberFormatException nfe) {}
						try { String valueTo = (String) queryObject.getValueTo(); if (valueTo != null) _valueTo = Double.valueOf(valueTo); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as Integer -> int
						try { if (queryObject.getValueFrom() != null) _value = Integer.valueOf((Integer) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = Integer.valueOf((Integer) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = Integer.valueOf((Integer) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as dates (always initalize any fallback value that have to be used on error)
						Date _value = new Date();
						Date _valueFrom = new Date();
						Date _valueTo = new Date();
						
						// A null value keeps the current time set above, so a missing bound shows
						// today's date in the name instead of failing.
						try { if (queryObject.getValueFrom() != null) _value = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = (Date) queryObject.getValueTo(); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(dateformater.format(_valueFrom.getTime())).append('\u2013').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(dateformater.format(_valueFrom.getTime()));
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as dates (always initalize any fallback value that have to be used on error)
						Date _value = new Date();
						Date _valueFrom = new Date();
						Date _valueTo = new Date();
						
						// A null value keeps the current time set above, so a missing bound shows
						// today's date in the name instead of failing.
						try { if (queryObject.getValueFrom() != null) _value = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = (Date) queryObject.getValueTo(); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(dateformater.format(_valueFrom.getTime())).append('\u2013').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(dateformater.format(_valueFrom.getTime()));
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_METER)) {
					// The meter comes from the value if it was a MeterEnum, otherwise the default
					// meter's id is appended.
					sb.append(meter.id);
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
					// The raw value is appended through its string form, so a null value appends
					// "null".
					sb.append(queryObject.getValue());
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Add a new intelligent group to a given group.
	 * @param parentGroup a parent group
	 * @param fileArchiveIntelligentGroup_DAO a description of the filters to add group
	 * @param groupName the name of the intelligent group
	 * @return the new generated IntelligentGroup
	 */
	public IntelligentGroup addNewIntelligentGroup(TrackGroup parentGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_DAO, String groupName) {
		ArrayList<String> filePathSet = getFilesForIntelligentGroup(fileArchiveIntelligentGroup_DAO);

		if (groupName == null || groupName.trim().length() <= 0) {
			// take a default name
			groupName = getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(fileArchiveIntelligentGroup_DAO);
		}
		IntelligentGroup intelligentGroup = new IntelligentGroup(groupName);
		intelligentGroup.imageData = createByteArray(fileArchiveIntelligentGroup_DAO);
		addGroup(parentGroup, intelligentGroup);
		intelligentGroup.color = ThemeManager.greenColor;

		// A null list leaves the group empty but it is still added and updated.
		if (filePathSet != null) {
			Iterator<String> it = filePathSet.iterator();
			while (it.hasNext()) {
				String filePath = it.next();
				addFileToGroup(intelligentGroup, filePath);
			}
		}
		updateGroup(intelligentGroup);
		return intelligentGroup;
	}
	
	/**
	 * Updates an existing intelligent group.
	 * @param fileArchiveIntelligentGroup_DAO a new description of the filters to this group
	 * @param groupName the new name of the intelligent group
	 * @return the updated TrackGroup
	 */
	public TrackGroup updateIntelligentGroup(TrackGroup selectedGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_DAO, String groupName) {
		ArrayList<String> filePathSet = getFilesForIntelligentGroup(fileArchiveIntelligentGroup_DAO);

		if (groupName == null || groupName.trim().length() <= 0) {
			groupName = getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(fileArchiveIntelligentGroup_DAO);
		}
		if (selectedGroup != null && selectedGroup instanceof IntelligentGroup) {
			// The old members are cleared before the new file list is added, so the group holds
			// only files matching the new criteria.
			clearGroup(selectedGroup);
			selectedGroup.setName(groupName);
			selectedGroup.imageData = createByteArray(fileArchiveIntelligentGroup_DAO);

			if (filePathSet != null) {
				Iterator<String> it = filePathSet.iterator();
				while (it.hasNext()) {
					String filePath = it.next();
					addFileToGroup(selectedGroup, filePath);
				}
			}
			// Saved once after all files have been added, rather than per file.
			updateGroup(selectedGroup);
		}
		return selectedGroup;
	}
	
	/**
	 * Checks whether the file system is case sensitive; false if that cannot be determined.
	 */
	private boolean isFileSystemCaseSensitive() {
		boolean retval = false;
		try {
			retval = StartupUtils.isCaseSensitiveFilesystem();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		return retval;
	}
}
