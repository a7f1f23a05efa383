package com.milevio.mondly.languages.js;

/**
 * Key-value storage as seen from JavaScript.
 */
public interface IStorage {
    
    // Default value used when item is not found
    final static String DEFAULT_VALUE = "";
    
    /**
     * Set item by key, value to preferences
     * 
     * @param key
     * @param value
     */
    public void setItem(String key, String value);
    
    /**
     * Get item value by key
     * @param key
     * @return
     */
    public String getItem(String key);
    
    /**
     * Remove a item by key
     * 
     * @param key
     */
    public void removeItem(String key);
}
