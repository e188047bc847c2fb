/*
 * Orders strings by the integer value of their leading digits and orders integers by value; any
 * other pair compares equal.
 */
package solvato;

import java.util.Comparator;

public final class NaturalStringComparator implements Comparator{

	public NaturalStringComparator(){
		super();
	}
	
	public final int compare(Object o1,Object o2){
		// A null first argument sorts first, even when both are null.
		if(o1==null) return -1;
		if(o2==null) return 1;
		if(o1 instanceof String && o2 instanceof String){
			String s1 = (String)o1;
			String s2 = (String)o2;
			
			int s1_len = s1.length();
			int s2_len = s2.length();
			
			if(s1_len <=0 && s2_len <=0){
				return 0;
			} else if(s1_len <=0){
				return -1;
			} else if(s2_len <=0){
				return 1;
			}
			
			//Suche nach dem ersten String, welcher keine Ziffer mehr ist
			int i=0;
			int s1_beginNonNumber = 0;
			while(i<s1_len && Character.isDigit(s1.codePointAt(i))){
				i++;
			}
			s1_beginNonNumber = i;
			
			int s2_beginNonNumber = 0;
			i = 0;
			while(i<s2_len && Character.isDigit(s2.codePointAt(i))){
				i++;
			}
			s2_beginNonNumber = i;
			
			// Only the leading digit runs are compared: "10a" sorts after "9b", and "2a" equals
			// "2b". If either string has no leading digit, or its run overflows int, the
			// NumberFormatException falls back to plain String order.
			try{
				Integer i1 = Integer.valueOf(s1.substring(0, s1_beginNonNumber));
				Integer i2 = Integer.valueOf(s2.substring(0, s2_beginNonNumber));
				return i1.compareTo(i2);
			} catch (NumberFormatException nfex){
				return s1.compareTo(s2);
			}
		} else if(o1 instanceof Integer && o2 instanceof Integer){
			Integer i1 = (Integer)o1;
			Integer i2 = (Integer)o2;
			return i1.compareTo(i2);
		}
		
		return 0;
	}
}
