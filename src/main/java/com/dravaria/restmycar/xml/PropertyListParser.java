/*
 * Reads an XML property list from a stream into mPlistHashMap, a tree of HashMaps for dict
 * elements, ArrayLists for arrays and String or Integer leaves, then answers lookups from that
 * tree. The constructor runs parse once; a later parse call clears the map at its first dict and
 * refills it. Getters read a top-level key, one dictionary deep, or a dotted path that
 * getConfigurationObject walks through nested dictionaries.
 */
package com.dravaria.restmycar.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;

public class PropertyListParser {
    protected HashMap<String,Object> mPlistHashMap = new HashMap<String, Object>();

    public String getConfiguration(String key) {
        // A value that is not a String, such as an Integer or nested map, makes this cast throw
        // ClassCastException instead of returning null.
        return (String)getConfigurationObject(key);
    }
    public HashMap<String,Object> getConfigurationMap(String key) {
        // Only a top-level key is read here, with no dotted-path walk; a missing key and a
        // non-dict value both give null.
        Object helperObj = mPlistHashMap.get(key);
        if(!(helperObj instanceof HashMap)) {
            helperObj = null;
        }
        return (HashMap<String, Object>) helperObj;
    }
    public String getConfiguration(String keyName, String key) {
      String result = null;
      Object helperObj = mPlistHashMap.get(keyName);
      if(helperObj instanceof HashMap) {
        // The cast is unchecked, so an Integer or list stored under key throws ClassCastException
        // when assigned to result.
        result = ((HashMap<String,String>)helperObj).get(key);
      }
      return result;
    }

    public String getConfigurationWithDefault(String key, String defaultVal) {
        String result = getConfiguration(key);
        return ((result != null)?result:defaultVal);
    }


    public Integer getConfigurationInteger(String key) {
        // Only integer elements yield an Integer; a value parsed from a string element such as
        // 8080 makes this cast throw ClassCastException.
        return (Integer)getConfigurationObject(key);
    }

    public Integer getConfigurationIntegerWithDefault(String key, Integer defaultVal) {
        Integer result = getConfigurationInteger(key);
        return ((result != null)?result:defaultVal);
    }

    public PropertyListParser(InputStream is) {
        parse(is);
    }

    public void parse(InputStream is) {
        XmlPullParser parser = Xml.newPullParser();



        try {
            // A null encoding lets the pull parser detect it from the stream.
            parser.setInput(is, null);
            // Holds the text of the latest key element for the next value, array or dict; while it
            // is still null, a dict is taken as the root.
            String curKey = null;
            // Routes values into curArrayList instead of curHashMap; curArrayList is always the
            // most recently opened array.
            boolean parsingArray=false;
            int eventType = parser.getEventType();
            boolean finished = false;
            HashMap<String,Object> curHashMap =null;
            ArrayList<Object> curArrayList=null;
            Stack<HashMap<String,Object>> hashMapStack = new Stack<HashMap<String,Object>>();
            while(eventType != XmlPullParser.END_DOCUMENT && !finished)  {
                 switch(eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // Tag names match case-insensitively; elements other than dict, key,
                        // integer, string and array fall through, so their values never reach the
                        // map.
                        if(tagName.equalsIgnoreCase("dict")) {
                            if(curKey==null) {
                                mPlistHashMap.clear();
                                curHashMap = mPlistHashMap;
                            } else {
                                // A dict inside an array is appended to the array, not stored
                                // under the last key, and its own values go into it. Either way
                                // the parent is pushed so the matching end tag can restore it.
                                if(parsingArray) {
                                    HashMap<String,Object> childMap = new HashMap<String, Object>();
                                    curArrayList.add(childMap);
                                    hashMapStack.push(curHashMap);
                                    curHashMap = childMap;
                                    parsingArray = false;
                                } else {
                                    HashMap<String,Object> childMap = new HashMap<String, Object>();
                                    curHashMap.put(curKey,childMap);
                                    hashMapStack.push(curHashMap);
                                    curHashMap = childMap;
                                }
                            }
                        } else if(tagName.equalsIgnoreCase("key")) {
                            // nextText moves the parser onto the key's end tag, so that END_TAG
                            // never reaches the switch.
                            curKey = parser.nextText();
                        } else if(tagName.equalsIgnoreCase("integer")){
                          if(parsingArray) {
                            // Text such as 1.5 makes valueOf throw NumberFormatException, which
                            // ends parsing through the catch below.
                            curArrayList.add(Integer.valueOf(parser.nextText()));
                          } else {
                            curHashMap.put(curKey,Integer.valueOf(parser.nextText()));
                          }
                        } else if(tagName.equalsIgnoreCase("string")) {
                          if(parsingArray) {
                            curArrayList.add(parser.nextText());
                          } else {
                            curHashMap.put(curKey,parser.nextText());
                          }
                        } else if(tagName.equalsIgnoreCase("array")) {
                            parsingArray=true;
                            curArrayList = new ArrayList<Object>();
                            // The list is stored before it is filled, so later adds appear in the
                            // map directly.
                            curHashMap.put(curKey,curArrayList);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endTagName = parser.getName();
                        if(endTagName.equalsIgnoreCase("dict")) {
                            // The root dict was never pushed, so its end tag leaves the stack
                            // empty and the current map unchanged. After a dict that is the last
                            // element of the array, the array's elements go on.
                            if(!hashMapStack.empty()) {
                              HashMap<String,Object> endedMap = curHashMap;
                              curHashMap = hashMapStack.pop();
                              // Example: in array of two dicts, ending the first finds it as the
                              // list's last element, so the second is appended too; a keyed dict
                              // never matches.
                              parsingArray = curArrayList != null && !curArrayList.isEmpty()
                                      && curArrayList.get(curArrayList.size() - 1) == endedMap;
                            }
                        } else if(endTagName.equalsIgnoreCase("array")) {
                            parsingArray=false;
                        } else if(endTagName.equalsIgnoreCase("plist")) {
                            // Stops the loop early, so content after the closing plist tag is
                            // ignored.
                            finished=true;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            // Errors are only printed; the map keeps whatever was parsed before the failure.
            e.printStackTrace();
        }
    }

    private Object getConfigurationObject(String key) {
        String keys[] = key.split("\\.");
        if(keys.length>1) {
            Object helper;
            HashMap<String,Object> configHashMap = mPlistHashMap;
            for(int i=0;i<keys.length;i++) {
                helper = configHashMap.get(keys[i]);
                if(helper instanceof HashMap) {
                    configHashMap=(HashMap<String,Object>)helper;
                } else {
                    // Returns at the first non-dict segment even if segments remain: server.port
                    // with server holding 8080 gives 8080, and a missing segment gives null.
                    return helper;
                }
            }
        }
        // Every path segment resolved to a dictionary: fall back to the whole key at top level
        return mPlistHashMap.get(key);
    }

    public Set<String> getConfigurationKeys() {
        // HashMap's live key view, so it reflects later parses.
        return mPlistHashMap.keySet();
    }
}
