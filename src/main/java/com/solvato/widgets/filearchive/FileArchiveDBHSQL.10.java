package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.ComparisonEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.OperatorEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.CaseAwareStringSet;
import solvato.DatabaseColumn;
import solvato.MediaType2;

/**
 * Database handler for the file archive.
 */
public class FileArchiveDBHSQL
{
	private static Logger		logger;

	private Connection				conn;

	public boolean	isFileSystemCaseSensitive	= isFileSystemCaseSensitive();
	
	/**
	 * Execute a select query to get the IDs for the entries in the database for
	 * all files which match the filters of the given intelligent group.
	 *
	 * @param intelligentGroup The intelligent group for which we want to find
	 *     the files.
	 *
	 * @return A list of file IDs representing all files which match the given
	 *     filters for the intelligent group.
	 */
	public ArrayList<String> getFilesForIntelligentGroup(
		FileArchiveIntelligentGroup_DAO intelligentGroup)
	{
		ArrayList<String> result = new ArrayList<String>();

		if (intelligentGroup == null) return result;

		StringBuffer sb = new StringBuffer("SELECT DISTINCT(*) FROM FA_FILE WHERE (");
		String conjunction;
		int count = 0;

		ArrayList<QueryObject> queryObjects;

		if ((intelligentGroup.getChoisAnEnum() != null)
			&& (intelligentGroup.getChoisAnEnum().equals(ChoiceEnum.CHOICE_ONE)))
		{
			conjunction = " OR ";
		}
		else
		{
			conjunction = " AND ";
		}

		queryObjects = intelligentGroup.getSearchQueryList();
		for (QueryObject queryObject : queryObjects)
		{
			QueryObject currentQueryObject = queryObject;

			if (currentQueryObject != null)
			{
				MeterEnum meter = MeterEnum.METER_DEFAULT;

				String value = "";
				if (currentQueryObject.getValue() instanceof String)
				{
					value = (String) currentQueryObject.getValue();
				}
				else if (currentQueryObject.getValue() instanceof MeterEnum)
				{
					meter = (MeterEnum) currentQueryObject.getValue();
				}

				// VALUE is STRING ...
				if (currentQueryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ARTIST)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_TITLE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_ALBUM)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_GENRE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_COMMENT)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_DANCESTYLE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_FILENAME)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_VERSION)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_COMPOSER))
				{
					boolean isNotQuery = false;
					boolean whereEqualsQuery = false;
					if (currentQueryObject.getComparisonEnum() != null)
					{
						if (currentQueryObject.getComparisonEnum() instanceof ComparisonEnum)
						{
							if ((currentQueryObject.getComparisonEnum().equals(
								ComparisonEnum.OPERATOR_ENUM_IS_NOT))
								|| (currentQueryObject.getComparisonEnum().equals(
									ComparisonEnum.OPERATOR_ENUM_CONTAINS_NOT)))
								isNotQuery = true;

							if ((currentQueryObject.getComparisonEnum().equals(
								ComparisonEnum.OPERATOR_ENUM_IS))
								|| (currentQueryObject.getComparisonEnum().equals(
									ComparisonEnum.OPERATOR_ENUM_IS_NOT)))
								whereEqualsQuery = true;
						}
					}

					if (_addSearchColumn(sb, currentQueryObject.getIntelligentGroupQueryEnum().getName(), value,
						conjunction, !isNotQuery, whereEqualsQuery)) count++;
				}
				// VALUE is INTEGER and ...
				// YEAR
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_YEAR))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not an int-entry)
							try {intValue = Integer.valueOf(value);}catch (NumberFormatException nfe){};
							try {intValueFrom = Integer.valueOf((String)currentQueryObject.getValueFrom());}catch (NumberFormatException nfe){};
							try {intValueTo = Integer.valueOf((String)currentQueryObject.getValueTo());}catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (year >= ").append(intValue).append(" AND year <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" year != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (year >= ").append(intValueFrom).append(" AND year <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (year > 0 AND year <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" year >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// HITS
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_HITS))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not an int-entry)
							try {intValue = Integer.valueOf(value);}catch (NumberFormatException nfe){};
							try {intValueFrom = Integer.valueOf((String)currentQueryObject.getValueFrom());}catch (NumberFormatException nfe){};
							try {intValueTo = Integer.valueOf((String)currentQueryObject.getValueTo());}catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (hits >= ").append(intValue).append(" AND hits <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" hits != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (hits >= ").append(intValueFrom).append(" AND hits <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (hits > 0 AND hits <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" hits >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is DOUBLE and ...
				// BPM
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_BPM))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						double doubleValue = -1;
						double doubleValueFrom = -1;
						double doubleValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not a numeric entry)
							try {doubleValue = Double.valueOf(value);}catch (NumberFormatException nfe){};
							try {String valueFrom = (String)currentQueryObject.getValueFrom(); if(valueFrom != null) doubleValueFrom = Double.valueOf(valueFrom); }catch (NumberFormatException nfe){};
							try {String valueTo = (String)currentQueryObject.getValueTo(); if(valueTo != null) doubleValueTo = Double.valueOf(valueTo); }catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (doubleValueTo >= 0)
							{
								if (doubleValueTo < doubleValueFrom)
								{
									double switchedValue = doubleValueFrom;
									doubleValueFrom = doubleValueTo;
									doubleValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (bpm >= ").append(doubleValue).append(" AND bpm <= ").append(doubleValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" bpm != ").append(doubleValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (bpm >= ").append(doubleValueFrom).append(" AND bpm <= ").append(doubleValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (bpm > 0 AND bpm <= ").append(doubleValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" bpm >= ").append(doubleValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is INTEGER or STRING and ...
				// RATING
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_RATING))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							try
							{
								if (!String.valueOf(currentQueryObject.getValueFrom()).equals("null"))
								{
									if (currentQueryObject.getValueFrom() instanceof Integer)
										intValue = (int) currentQueryObject.getValueFrom();
									else if (currentQueryObject.getValueFrom() instanceof String)
										intValue = Integer.valueOf((String) currentQueryObject.getValueFrom());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (!String.valueOf(currentQueryObject.getValueFrom()).equals("null"))
								{
									if (currentQueryObject.getValueFrom() instanceof Integer)
										intValueFrom = (int) currentQueryObject.getValueFrom();
									else if (currentQueryObject.getValueFrom() instanceof String)
										intValueFrom = Integer.valueOf((String) currentQueryObject.getValueFrom());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (!String.valueOf(currentQueryObject.getValueTo()).equals("null"))
								{
									if (currentQueryObject.getValueTo() instanceof Integer)
										intValueTo = (int) currentQueryObject.getValueTo();
									else if (currentQueryObject.getValueTo() instanceof String)
										intValueTo = Integer.valueOf((String) currentQueryObject.getValueTo());
								}
							}
							catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (rating >= ").append(intValue).append(" AND rating <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" rating != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (rating >= ").append(intValueFrom).append(" AND rating <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (rating > 0 AND rating <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" rating >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is DATE and...
				// LAST_PLAYED
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_LAST_PLAYED))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						long longValue = new Date().getTime();
						long longValueFrom = new Date().getTime();
						long longValueTo = new Date().getTime();
						long longValueToIncrement = (new Date().getTime());
						if (operator != null)
						{
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValue = ((Date) currentQueryObject.getValueFrom()).getTime();
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValueFrom = ((Date) currentQueryObject.getValueFrom()).getTime();
									longValueToIncrement = (addOneDayToDate((Date)currentQueryObject.getValueFrom()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueTo() != null)
								{
									longValueTo = (addOneDayToDate((Date)currentQueryObject.getValueTo()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (longValueTo < longValueFrom)
							{
								long switchedValue = longValueFrom;
								longValueFrom = longValueTo;
								longValueTo = switchedValue;
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (lastplayed >= ").append(longValue).append(" AND lastplayed <= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" (lastplayed <= ").append(longValue).append(" OR lastplayed >= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (lastplayed >= ").append(longValueFrom).append(" AND lastplayed <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (lastplayed > 0 AND lastplayed <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" lastplayed >= ").append(longValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// IMPORT_TIME
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						long longValue = new Date().getTime();
						long longValueFrom = new Date().getTime();
						long longValueTo = new Date().getTime();
						long longValueToIncrement =(new Date().getTime());
						if (operator != null)
						{
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValue = ((Date) currentQueryObject.getValueFrom()).getTime();
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValueFrom = ((Date) currentQueryObject.getValueFrom()).getTime();
									longValueToIncrement = (addOneDayToDate((Date)currentQueryObject.getValueFrom()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueTo() != null)
								{
									longValueTo = (addOneDayToDate((Date)currentQueryObject.getValueTo()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (longValueTo < longValueFrom)
							{
								long switchedValue = longValueFrom;
								longValueFrom = longValueTo;
								longValueTo = switchedValue;
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (importtime >= ").append(longValue).append(" AND importtime <= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" (importtime <= ").append(longValue).append(" OR importtime >= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (importtime >= ").append(longValueFrom).append(" AND importtime <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (importtime > 0 AND importtime <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" importtime >= ").append(longValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is METER (without operator) and...
				// METER
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_METER))
				{
					sb.append(" meter = ").append(meter.id).append(' ').append(conjunction);
					count++;
				}
				// VALUE = MediaType2
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE))
				{
					sb.append(String.format(" %s = %s", currentQueryObject.getIntelligentGroupQueryEnum().getName(), Integer.valueOf(((MediaType2) currentQueryObject.getValue()).id)));
					sb.append(' ').append(conjunction);
					count++;
				}
			}
		}

		// remove last conjunction
		if (count > 0)
		{
			int pos = sb.lastIndexOf(conjunction);
			sb.delete(pos, pos + conjunction.length());
		}

		// end with semicolon
		sb.append(");");

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = _stmtExecuteQuery(stmt, sb.toString());

			CaseAwareStringSet currentFileSourcePathes = CaseAwareStringSet.create(true);

			HashMap<Integer, Integer> pos = updateVariableColumnPosByResultSet(rs);

			while (rs.next())
			{
				// Only add the file if there is no file with this source path yet.
		        boolean add = true;
		        String sourcePath = rs.getString(pos.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.value));

		        if (!isFileSystemCaseSensitive)
		        {
	        		add = !currentFileSourcePathes.contains(sourcePath);
		        }

		        if (add){
		            result.add(rs.getString(pos.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.value)));
		            currentFileSourcePathes.add(sourcePath);
		        }
			}
		}
		catch (SQLException e)
		{
			logger.log(Level.WARNING, "Search-Query: " + sb.toString(), e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return (result);
	}

}
