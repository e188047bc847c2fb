package solvato;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class contains some utility methods for text manipulation.
 * 
 */
public final class TextUtils
{
    /**
     * The array is built and dropped; the block sets no field.
     */
    static
    {
        Class<?>[] cls = new Class[1];
        cls[0] = String.class;
    }

    /**
     * A utility method that splits a string into a collection of substrings.
     * This method works similar to <code>String.split()</code>, but it is more
     * flexible. It also supports escaping, so that the delimiter characters can
     * be part of the single tokens.
     * 
     * @param s
     *            the string to split
     * @param delim
     *            the delimiter character
     * @param trim
     *            a flag whether whitespace characters should be trimmed from
     *            the tokens
     * @return a list with the single components
     */
    public static List<String> split(String s, char delim, boolean trim)
    {
        // A null string gives an empty list, while "" gives a list holding one empty string.
        if (s == null)
        {
            return new ArrayList<String>();
        }

        List<String> comps = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        // Set by an unescaped backslash; the next character decides what is appended.
        boolean backslash = false;

        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);

            if (backslash)
            {
                // Only the delimiter and the backslash can be escaped; any other escaped character
                // keeps its backslash. With delim ',', "a\,b\x,c" gives ["a,b\x", "c"].
                if (c != delim && c != '\\')
                {
                    buf.append('\\');
                }
                buf.append(c);
                backslash = false;
            }
            else if (c == delim)
            {
                // Trimming runs after unescaping, so whitespace around an escaped delimiter at a
                // token's edge is removed as well.
                String component = buf.toString();
                if (trim)
                {
                    component = component.trim();
                }
                comps.add(component);
                buf = new StringBuilder();
            }
            else
            {
                if (c == '\\')
                {
                    backslash = true;
                }
                else
                {
                    buf.append(c);
                }
            }
        }

        // A lone backslash at the very end is kept as a literal character.
        if (backslash)
        {
            buf.append('\\');
        }
        // The last token is always added, so n delimiters give n+1 tokens: "a," gives ["a", ""].
        String component = buf.toString();
        if (trim)
        {
            component = component.trim();
        }
        comps.add(component);
        return comps;
    }

    /**
     * Returns an iterator over a possibly nested collection of values.
     * The given value will be expanded into a collection of values:
     * 
     * <ul>
     * <li><code>null</code> is converted to an empty collection.</li>
     * <li><code>String</code>s containing the delimiter (not at the first
     * position) are split into their components.</li>
     * <li>Other scalar values will be converted to a collection with a single
     * element.</li>
     * <li>If the value is of array, iterable or iterator type, an aggregated
     * list of the corresponding values is created. The list is iterated over.
     * </li>
     * </ul>
     * 
     * @param value
     *            the source value
     * @param delim
     *            the delimiter character
     */
    public static Iterator<?> iterate(Object value, char delim)
    {
        Collection<?> c = flatten(value, delim);
        return c.iterator();
    }

    /**
     * This method is called by <code>iterate()</code> to create a collection
     * with the elements contained in the given object. This is a recursive
     * operation to convert nested structures. Hereby arrays, iterables and
     * iterators are processed. <code>null</code> values are ignored, other
     * objects are simply added to the result collection.
     * 
     * @param value
     *            the object to be flatten
     * @param delim
     *            the delimiter character currently used
     * @return a collection with the retrieved elements
     */
    private static Collection<?> flatten(Object value, char delim)
    {
        if (value instanceof String)
        {
            String s_ = (String) value;
            // The delimiter must appear after position 0. ",a" and strings with no delimiter fall
            // through and become a single element. The split parts are trimmed and are not
            // flattened further.
            if (s_.indexOf(delim) > 0)
            {
                return split(s_, delim, true);
            }
        }

        Collection<Object> result = new LinkedList<Object>();

        // Iterable is tested before Iterator, so an object that is both is read through a fresh
        // iterator().
        if (value instanceof Iterable<?>)
        {
            Iterable<?> itr = (Iterable<?>) value;
            collectInto(result, itr.iterator(), delim);
        }

        else if (value instanceof Iterator<?>)
        {
            collectInto(result, (Iterator<?>) value, delim);
        }

        else if (value != null)
        {
            // Arrays are read through reflection so primitive arrays work too: int[]{1, 2} yields
            // the boxed values 1 and 2.
            if (value.getClass().isArray())
            {
                int len = Array.getLength(value);
                for (int i = 0; i < len; i++)
                {
                    Object element = Array.get(value, i);
                    result.addAll(flatten(element, delim));
                }
            }

            else
            {
                // A null value or element adds nothing to the result.
                result.add(value);
            }
        }

        return result;
    }

    /**
     * Helper method for retrieving all elements of an iterator.
     * 
     * @param coll
     *            the collection, to which elements will be added
     * @param it
     *            the iterator
     * @param delim
     *            the delimiter character currently used
     */
    private static void collectInto(Collection<Object> coll, Iterator<?> it,
            char delim)
    {
        // Consumes the iterator, so an iterator passed to iterate() is exhausted afterwards.
        while (it.hasNext())
        {
            Object element = it.next();
            coll.addAll(flatten(element, delim));
        }
    }

    /**
     * Replaces the variables in the given input string. This method can be
     * passed a source either containing a string or something else. In the
     * former case, the variables are replaced, otherwise the value is returned
     * as-is.
     * 
     * @param value
     *            the string value
     * @param src
     *            the variable source
     * @return the string with replaced variables
     */
    public static Object replaceIn(Object value, org.apache.commons.text.StringSubstitutor src)
    {
        // Only strings are substituted. Any other value, including null, is returned unchanged,
        // and src is not touched.
        if (value instanceof String)
        {
            return src.replace((String) value);
        }
        else
        {
            return value;
        }
    }
}
