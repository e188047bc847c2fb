/*
 * Maps each search field to a lower-case prefix ending in a colon and parses a query string into
 * SearchCriteria. parse builds a regex alternation of the field prefixes, splits the query into
 * text and prefix tokens, and assigns the trimmed text after each prefix to the matching criteria
 * field. Year, bpm and rating become ranges through parseRange, and the YouTube and no-query
 * constants take no part in matching.
 */
package solvato;

import com.solvato.id3.MeterEnum;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum SearchQueryField
  {
  NO_SEARCH_QUERY(0, "no query", ""),
  SEARCH_YOUTUBE(1, "youtube", "youtube"),
  SEARCHQUERY_ARTIST(2, "artist", FileArchiveTableModel.colArtist),
  SEARCHQUERY_TITLE(3, "title", FileArchiveTableModel.colTitle),
  SEARCHQUERY_ALBUM(4, "album", FileArchiveTableModel.colAlbum),
  SEARCHQUERY_YEAR(5, "year", FileArchiveTableModel.colYear),
  SEARCHQUERY_GENRE(6, "genre", FileArchiveTableModel.colGenre),
  SEARCHQUERY_DANCESTYLE(7, "dancestyle", FileArchiveTableModel.colDanceStyle),
  SEARCHQUERY_COMMENT(8, "comment", FileArchiveTableModel.colComments),
  SEARCHQUERY_BPM(9, "bpm", FileArchiveTableModel.colBpm),
  SEARCHQUERY_RATING(10, "rating", FileArchiveTableModel.colRating),
  SEARCHQUERY_FILENAME(11, "filename", FileArchiveTableModel.colFilePath),
  SEARCHQUERY_METER(12, "meter", FileArchiveTableModel.colMeter),
  SEARCHQUERY_COMPOSER(13, "composer", FileArchiveTableModel.colComposer)
  ;

  /**
   * Returned unchanged by toString and, with a colon appended and lower-cased, used as the query
   * prefix.
   */
  private String  prefix;


  /**
   * Returns a fresh copy of the constants array on every call.
   */
  private static SearchQueryField[] copyValues()
    {
    return values().clone();
    }

  SearchQueryField(int id, String name,     String prefix)
    {
    this.prefix       = prefix;
    }

  @Override
  public String toString()
    {
    return prefix;
    }

  private String getPrefix() {return (prefix +":").toLowerCase();}

  /**
   * Exact comparison with the prefix of each constant, including the two left out of the regex;
   * since the regex is case-sensitive and the prefixes are lower-case, only lower-case tokens
   * reach here as prefixes.
   */
  private static boolean isPrefix(final String prefix)
    {
    for (int i = 0; i < copyValues().length; i++)
      {
      final SearchQueryField fn = copyValues()[i];
      if (fn.getPrefix().equals(prefix))
        return true;
      }

    return false;
    }

  /**
   * A null query gives empty criteria. fullText is set to the whole query only when no prefix
   * appears at all. Otherwise, text before the first prefix is dropped.
   */
  public static SearchCriteria parse(String qs)
    {
    final SearchCriteria    criteria = new SearchCriteria();

    if (qs == null)
      return criteria;

    String  regex = "";
    // do not use NO_SEARCH_QUERY
    int index = 0;
    for (final SearchQueryField fn: copyValues())
      {
      if (!fn.equals(NO_SEARCH_QUERY) && !fn.equals(SEARCH_YOUTUBE))
        {
        regex += fn.getPrefix();
        // No separator is added after the last constant, COMPOSER, and the two skipped constants
        // come first, so the alternation has no empty branch.
        if (index + 1 < copyValues().length)
          regex += "|";
        }
      index++;
      }

    final Pattern         pattern       = Pattern.compile(regex);
    int                   i             = 0;
    final LinkedList<String>      myList        = new LinkedList<String>();
    final Matcher         matcher       = pattern.matcher(qs);

    // Splits the query into alternating text and prefix tokens: for "x A: y B: z", with A: and B:
    // as prefixes, the list becomes "x ", "A:", " y ", "B:", " z".
    while (matcher.find())
      {
      myList.add(qs.substring(i, matcher.start()));
      myList.add(matcher.group());
      i = matcher.end();
      }
    // add the last part of the string
    myList.add(qs.substring(i));

    // this is the output of the above search... so time to work :)
    String[]              tmpArr = myList.toArray(new String[myList.size()]);

    boolean           isPlainText = true;
    String            fieldPrefix = "";

    // Adjacent prefixes leave an empty text token between them, so "A:B: z" sets the A field to an
    // empty string.
    for (String raw: tmpArr)
      {
      if ( isPrefix(raw) )
        {
        fieldPrefix = raw;
        isPlainText = false;
        }
      else
        {
        if ( fieldPrefix.length() > 0 )
          {
          raw = raw.trim();
          if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_ARTIST.getPrefix()))
            criteria.artist = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_TITLE.getPrefix()))
            criteria.title = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_ALBUM.getPrefix()))
            criteria.album = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_YEAR.getPrefix()))
            {
            final double[]  doubleArr = parseRange(raw);
            // A single year such as 1995 parses to 1995 and 0, so yearFrom becomes 0 and yearTo
            // becomes 1995.
            criteria.yearFrom = Math.min((int) doubleArr[0], (int) doubleArr[1]);
            criteria.yearTo = Math.max((int) doubleArr[0], (int) doubleArr[1]);
            }
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_GENRE.getPrefix()))
            criteria.genre = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_DANCESTYLE.getPrefix()))
            criteria.danceStyle = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_COMMENT.getPrefix()))
            criteria.comment = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_COMPOSER.getPrefix()))
            criteria.composer = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_BPM.getPrefix()))
            {
            final double[]  doubleArr = parseRange(raw);
            // Bpm keeps fractions, e.g. 128.5-120 gives bpmFrom 120.0 and bpmTo 128.5.
            criteria.bpmFrom = Math.min(doubleArr[0], doubleArr[1]);
            criteria.bpmTo = Math.max(doubleArr[0], doubleArr[1]);
            }
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_RATING.getPrefix()))
            {
            final double[]  doubleArr = parseRange(raw);
            criteria.ratingFrom = Math.min((int) doubleArr[0], (int) doubleArr[1]);
            criteria.ratingTo = Math.max((int) doubleArr[0], (int) doubleArr[1]);
            }
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_FILENAME.getPrefix()))
            criteria.filename = raw;
          else if (fieldPrefix.equals(SearchQueryField.SEARCHQUERY_METER.getPrefix()))
            criteria.meter = MeterEnum.getMeterFromID3Value(raw);
          }
        // Each prefix applies only to the text token right after it.
        fieldPrefix = "";
        }
      }
    // fullText keeps the whole query untrimmed.
    if (isPlainText)
      criteria.fullText = qs;

    return criteria;
    }


  private static double[] parseRange(final String raw)
    {
    final double[]  result = new double[2];
    int i = 0;
    // Only the first two parts of a split on "-" are used, and a part that fails to parse stays 0,
    // so "abc-5" gives 0 and 5; Double.valueOf tolerates surrounding spaces, so "120 - 130" gives
    // 120 and 130. Because "-" is the separator, a bound can't be negative.
    for (final String part: raw.split("-"))
      {
      if (i >= result.length)
        break;
      try
        {
        result[i] = Double.valueOf(part);
        }
      catch (NumberFormatException nfe)
        {
        }
      i++;
      }
    return result;
    }

  }
