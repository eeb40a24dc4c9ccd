/*
 * Holds the day/night flag shared by both activities.
 */
package org.vv.children.story;

public class Commons {
	//白天，夜晚 
	public static boolean isNight = false;
}
