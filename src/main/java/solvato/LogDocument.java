/*
 * Serializable holder of one text field, wrapped under the root name log when Jackson root
 * wrapping is on.
 */
package solvato;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

@JsonRootName("log")
public class LogDocument implements Serializable
{
	public String text;
}
