/*
 * Turns an event kind into a flag: only the done kind yields true.
 */
package com.obvarex.calendar.data;

/**
 * 日历事件传递
 * */
public class CalEvent
{
	
	public static boolean transferEvent(Events e)
	{
		if ( e == Events.done ){
			return true;
		}
		
		return false;
	}
	
	public static enum Events
	{
		normal, // 一般事件
		done;
	}
	
}
