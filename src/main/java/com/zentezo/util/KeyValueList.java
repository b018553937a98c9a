/*
 * Stores key and value pairs in insertion order, so keys may repeat, and renders such a list,
 * including nested lists, as indented XML-like text. Lookup and removal scan the list linearly and
 * act on the first match.
 */
package com.zentezo.util;

import java.util.ArrayList;

public class KeyValueList {
	final public class KeyValuePair{
		private String mKey;
		private Object mValue;
		
		public KeyValuePair(String key, Object value){
			mKey = key;
			mValue = value;
		}
		
		public String getKey(){
			return mKey;
		}
		
		public Object getValue(){
			return mValue;
		}
	}
	
	private ArrayList<KeyValuePair> mList = new ArrayList<KeyValuePair>();
	
	public ArrayList<KeyValuePair> getList(){
		return mList;
	}
	
	public void addKeyValue(String key, Object value){
		mList.add(new KeyValuePair(key, value));
	}
	
	/**
	 * The key must not be null, since equals is called on it; the first pair with that key wins.
	 */
	public Object getValue(String key){
		for(KeyValuePair kv : mList){
			if(key.equals(kv.getKey()))
				return kv.getValue();
		}
		
		return null;
	}
	
	public void removeKey(String key){
		for(KeyValuePair kv : mList){
			// The loop stops right after the removal, because iterating on after changing the
			// ArrayList would throw a ConcurrentModificationException.
			if(key.equals(kv.getKey())){
				mList.remove(kv);
				
				break;
			}
		}
	}
	
	/**
	 * Indentation depth shared by all generateXML calls; it is raised around each nested list.
	 */
	private static int level =0;

	
    /**
     * Example at depth 0: pairs ("a", "x<y") and ("b", null) give "<a>x&lt;y</a>\n<b/>\n". A
     * nested list opens its tag, adds a newline, and indents its children one tab deeper. Only &
     * and < in values are escaped, and keys are written as they are.
     */
    public static void generateXML(KeyValueList kvlist, StringBuilder strBuilder) {
    	if(kvlist == null)
    		return;
    	
    	if(strBuilder == null)
    		return;
    	
    	for(KeyValuePair kv : kvlist.getList()){
			String key = kv.getKey();
			Object value = kv.getValue();
    		if (value != null) {
	            appendSpace(strBuilder);
	            strBuilder.append("<" + key + ">");
	
	            if (value instanceof KeyValueList) {
	            	++level;
	                strBuilder.append("\n");
	                generateXML((KeyValueList) value, strBuilder);
	                --level;
	                
	                appendSpace(strBuilder);
	                strBuilder.append("</" + key + ">" + "\n");
	            } else {
	                strBuilder.append(value.toString().replace("&", "&amp;").replace("<", "&lt;"));
	                strBuilder.append("</" + key + ">" + "\n");
	            }
	        } else {
	        	appendSpace(strBuilder);
	        	strBuilder.append("<" + key + "/>" + "\n");
	        }
    	}
    }
    
    private static void appendSpace(StringBuilder strBuilder){
    	for(int i = 0; i < level; i++){
        	strBuilder.append("\t");
        }
    }

}
