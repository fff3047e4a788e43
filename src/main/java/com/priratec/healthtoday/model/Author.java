/*
 * Copies the author fields of one JSON object into a new map under fixed keys. Each present value
 * becomes its string form, and a missing or unreadable value becomes an empty string. Callers
 * store the returned map in an Author's map field and read the fields back by the same key names.
 */
package com.priratec.healthtoday.model;

import java.util.HashMap;

/**
 * 
 * This model is for parsing author object in the json object. It will return with
 * parsed json key-value pairs store in a map.
 *
 */

public final class Author extends BaseModel
{
    /**
     * Holds the result of parse and stays null until a caller assigns it.
     */
    public HashMap map = null;
    
    /**
     * data must not be null. Id is read outside any try block, so an Id key mapped to null throws
     * NullPointerException out of the method. The other five keys fall back to "" on the same
     * failure.
     */
    public static HashMap parse (HashMap data)
    {
        HashMap map = new HashMap ( );
        map.put ("Id", ( (data.containsKey ("Id") ) ? data.get ("Id").toString() : "") );
        
        try
        {
            map.put ("ShortName", data.containsKey ("ShortName") ? data.get ("ShortName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("ShortName", "");
        }
        
        try
        {
            map.put ("ShortDisplayName", data.containsKey ("ShortDisplayName") ? data.get ("ShortDisplayName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("ShortDisplayName", "");
        }
        
        try
        {
            map.put ("FullName", data.containsKey ("FullName") ? data.get ("FullName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("FullName", "");
        }
        
        try
        {
            map.put ("FullDisplayName", data.containsKey ("FullDisplayName") ? data.get ("FullDisplayName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("FullDisplayName", "");
        }
        
        try
        {
            map.put ("AuthorImageId", data.containsKey ("AuthorImageId") ? data.get ("AuthorImageId").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("AuthorImageId", "");
        }
        
        return map;
    }
}
