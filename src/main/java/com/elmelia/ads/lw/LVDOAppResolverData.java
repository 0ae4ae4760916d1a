/*
 * Parses a plist-style XML stream into nested maps and serves typed lookups from one shared static
 * map. parse walks pull-parser events, keeping a stack of enclosing dictionaries plus the current
 * array list. On a closing plist tag it hands the result to createPropertyList; otherwise the
 * shared map is reset to null. The getters all go through getConfigurationObject, which also
 * resolves dotted keys through nested dictionaries, and the setters create the map on first use.
 */
package com.elmelia.ads.lw;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Holds configuration values parsed from a plist-style XML document.
 */
public class LVDOAppResolverData {

    private final static String 	TAG 					= "LVDOAppResolverData";
    /**
     * Null until a parse completes or a setter runs, and every getter treats null as "no value".
     */
    static HashMap<String, Object> mPlistHashMap;
    
    /**
     * A null stream is ignored, so whatever map was there before stays in place.
     */
    public static void initialize(InputStream inputStream) throws XmlPullParserException, IOException {
    	
    	if(inputStream!=null){
    		parse(inputStream);
    	}
        
    } // End init

    /**
     * A value stored under the key that is not a String makes the cast throw ClassCastException.
     */
    synchronized static String getConfiguration(String inKey) {
        return (String)getConfigurationObject(inKey);
    } // End getConfiguration 
    
    synchronized static HashMap<String, Object> getHashConfiguration(String inKey) {
    	Object object = getConfigurationObject(inKey);
        HashMap<String, Object> hashObject = null;
        if (object instanceof HashMap) {
        	hashObject = (HashMap<String, Object>)object;
        }
        return hashObject;
    } // End getHashConfiguration
    
    /**
     * Parsed arrays are stored as lists. The list's items come back as a String array, so each
     * item must be a String.
     */
    synchronized static String[] getArrayConfiguration(String inKey) {
    	// The cast throws ClassCastException if the key holds a non-list value, and a missing key
    	// gives null.
    	ArrayList<Object> list = (ArrayList<Object>)getConfigurationObject(inKey);
    	return list == null ? null : list.toArray(new String[list.size()]);
    } // End getArrayConfiguration
    
    /**
     * The default is used only when the lookup yields null, meaning the key is missing or the map
     * is unset.
     */
    synchronized static String getConfigurationWithDefault(String inKey, String inDefault) {
        String result = getConfiguration(inKey);
        
        if (result == null) {
            result = inDefault;
        }
        return result;
    }// End getConfigurationWithDefault
    
    synchronized static Integer getConfigurationInteger(String inKey) {
    	Integer result;
        try 
        { 
        	// A null result casts cleanly and is returned as null, so only a non-Integer value
        	// reaches the catch, which turns it into 0.
        	result = (Integer) getConfigurationObject(inKey);
        } 
        catch (Exception e) {
        	Log.e(TAG, "Exception : "  + e.getMessage());
        	result = 0;
        } 
        return result;
    } // End getConfigurationInteger 
    
    synchronized static Integer getConfigurationIntegerWithDefault(String inKey, Integer inDefault) {
    	// Because a wrong-typed value comes back as 0 rather than null, inDefault applies only to
    	// missing keys; a String "5" under the key gives 0, not the default.
    	Integer result = getConfigurationInteger(inKey);
        if (result == null) 
        { 
        	result = inDefault; 
        }
        return result;
    } // End getConfigurationIntegerWithDefault 
    
    
    
    /**
     * Each nextText call consumes the element's text and stops on its end tag, so END_TAG handling
     * below sees only dict, array and plist closings.
     */
    @SuppressLint("UseValueOf")
	static void parse(InputStream inStream) throws XmlPullParserException, IOException {
     	
        // Create parser and read the file. 
    	XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(inStream, null);
        boolean done = false;
        boolean arrayElement = false;
        int eventType = xpp.getEventType(); 
        String elementName = null;
        int arrayDepth = 0;
        String key = null;
        // Holds the dictionaries that enclose curDict; the outermost dictionary is never pushed.
        Stack<HashMap<String, Object>> dictStack = new Stack<HashMap<String, Object>>();
        HashMap<String, Object> curDict = null;
        ArrayList<Object> list = null;
        HashMap<String, Object> tempPlistHashMap = new HashMap<String, Object>();
        while (eventType != XmlPullParser.END_DOCUMENT && !done) 
        {
            switch (eventType) 
            {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:

                    elementName = xpp.getName();

                    if (elementName.equalsIgnoreCase("dict")) 
                    {
                        // Push new dictionary onto the stack.
                        if (key == null) {
                            // A dict with no key before it is the root, which writes into the
                            // local result map, emptied first.
                            curDict = tempPlistHashMap;
                            tempPlistHashMap.clear();
                        }
                        else {
                            // A dict opened inside an array becomes a new list entry rather than a
                            // keyed value.
                            if (arrayElement==true) {
                                HashMap<String, Object> newDict = new HashMap<String, Object>();
                                list.add(newDict);

                                dictStack.push(curDict);
                                curDict = newDict;
                            }
                            else {
                                HashMap<String, Object> newDict = new HashMap<String, Object>();
                                curDict.put(key,newDict);

                                dictStack.push(curDict);
                                curDict = newDict;
                            }
                        }

                    }
                    else if (elementName.equalsIgnoreCase("key")) 
                    {
                        // Next string is the key name. 
                        key = xpp.nextText();
                        if (key.equalsIgnoreCase("error")){
                        	done = false;
                        }
                    }
                    else if (elementName.equalsIgnoreCase("integer")) 
                    {
                        // Non-numeric text throws NumberFormatException out of parse. As with
                        // strings, direct children of the array go into the list.
                        if (arrayElement == true && xpp.getDepth()==arrayDepth+1) {
                            list.add(new Integer(xpp.nextText()));
                        }
                        else {
                            curDict.put(key, new Integer(xpp.nextText()));
                        }
                    }
                    else if (elementName.equalsIgnoreCase("string")) 
                    {
                        if (arrayElement == true && xpp.getDepth()==arrayDepth+1) {
                            list.add(xpp.nextText());
                        }
                        else {
                            curDict.put(key, xpp.nextText());
                        }
                    }
                    else if (elementName.equalsIgnoreCase("array")) 
                    {
                        // Array of values.  Create an empty list, then populate it.
                        arrayElement = true;
                    	list = new ArrayList<Object>();
                    	// The list is stored under the most recent key before any items are added,
                    	// so items added later appear through that same reference.
                    	curDict.put(key, list);
                        // Recorded so child elements can tell direct array members from deeper
                        // ones.
                        arrayDepth = xpp.getDepth();
                    }

                    break;

                case XmlPullParser.END_TAG:

                    elementName = xpp.getName();

                    if (elementName.equalsIgnoreCase("dict")) 
                    {
                        // The root dict's closing tag has nothing to pop, so curDict stays on the
                        // root.
                        if (!dictStack.empty()) {
                            curDict = dictStack.pop();
                        }
                    }
                    else if (elementName.equalsIgnoreCase("array")) 
                    {
                        arrayElement = false;
                        list = null;
                    }

                    else if (elementName.equalsIgnoreCase("plist")) 
                    {
                        // Only this closing tag marks the parse as complete and ends the loop.
                        done = true;
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                    break;
            } // End switch

            eventType = xpp.next();
        }

        // A stream that ends without a closing plist tag discards the result and leaves the shared
        // map null.
        if (done == true) {
            createPropertyList(tempPlistHashMap);
        }

        else {
            tempPlistHashMap.clear();
            mPlistHashMap = null;
        }
     	
    } // End parse 
    
    static synchronized void createPropertyList(HashMap<String, Object> inDict) {
        // When a map already exists, the new root is nested under the key "dict" rather than
        // replacing it; otherwise its entries are copied into a new map.
        if (mPlistHashMap != null) {
            mPlistHashMap.put("dict", inDict);
        }
        else {
            mPlistHashMap = new HashMap<String, Object>(inDict);
        }
    } // End createPropertyList

    static Object getConfigurationObject(String inKey) {
        Object result;
        // Example: "ads.banner.id" splits into three keys, each looked up one level deeper.
        String[] keys = inKey.split("\\.");  // Get the keys to traverse down the dictionary levels (for structured data)
        if (keys.length > 1 && mPlistHashMap != null) {// Structured data?
            HashMap<String, Object> dict = mPlistHashMap; 
            for (int ii = 0; ii < keys.length; ++ii) {// Traverse the keys
                Object obj = dict.get(keys[ii]); // Get the indexed value
                // Descends while each value is a dictionary; the first value that is not one,
                // including null for a missing key, is returned at once.
                if (obj instanceof HashMap<?,?>) { 
                	dict = (HashMap<String, Object>)obj; 
                }
                else {// The object was not a dictionary, so return it.
                    return obj; 
                }
            }
        }        
        // Reached for keys without dots, or when every dotted level was a dictionary; then the
        // whole original string, dots included, is looked up at the top level.
        if (mPlistHashMap!=null){
            result = mPlistHashMap.get(inKey); 
        }
        else{
        	result=null;
        }
        return result; 
    }
    
    synchronized static void setPropertyValueForKey(String inKey, String inValue)
    {
        // Both setters create the map lazily and store the key as given, with no splitting on
        // dots.
        if (mPlistHashMap == null)   //Check if the dictionary exists
        {
            mPlistHashMap = new HashMap<String, Object>();
        }
        mPlistHashMap.put(inKey, inValue);
    } // End setPropertyValueForKey
    
    synchronized static void setPropertyValueForKey(String inKey, Object inObject)
    {
        if (mPlistHashMap == null)   //Check if the dictionary exists
        {
            mPlistHashMap = new HashMap<String, Object>();
        }
        mPlistHashMap.put(inKey, inObject);
    } // End setPropertyValueForKey


} // End class LVDOAppResolverData
