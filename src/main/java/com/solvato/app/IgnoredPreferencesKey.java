package com.solvato.app;

/**
 * Describes a preferences entry to skip, matched by key and value type.
 */
public class IgnoredPreferencesKey
{
    public String key; //<! Key to look for
    public Class valueType; //<! Type of key that is ignored
    public boolean recursive; //<! Should the ignore value/dir be removed recursive.

    public IgnoredPreferencesKey(String aKey, Class aValueType, boolean aRecursive)
    {
	this.key = aKey; this.valueType = aValueType; this.recursive = aRecursive;
    }
}
