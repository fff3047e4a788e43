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
     * temp must not be null. Id is read outside any try block, so an Id key mapped to null throws
     * NullPointerException out of the method. The other five keys fall back to "" on the same
     * failure.
     */
    public static HashMap parse (HashMap temp)
    {
        HashMap map = new HashMap ( );
        map.put ("Id", ( (temp.containsKey ("Id") ) ? temp.get ("Id").toString() : "") );
        
        try
        {
            map.put ("ShortName", temp.containsKey ("ShortName") ? temp.get ("ShortName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("ShortName", "");
        }
        
        try
        {
            map.put ("ShortDisplayName", temp.containsKey ("ShortDisplayName") ? temp.get ("ShortDisplayName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("ShortDisplayName", "");
        }
        
        try
        {
            map.put ("FullName", temp.containsKey ("FullName") ? temp.get ("FullName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("FullName", "");
        }
        
        try
        {
            map.put ("FullDisplayName", temp.containsKey ("FullDisplayName") ? temp.get ("FullDisplayName").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("FullDisplayName", "");
        }
        
        try
        {
            map.put ("AuthorImageId", temp.containsKey ("AuthorImageId") ? temp.get ("AuthorImageId").toString() : "");
        }
        catch (Exception e)
        {
            map.put ("AuthorImageId", "");
        }
        
        return map;
    }
}
