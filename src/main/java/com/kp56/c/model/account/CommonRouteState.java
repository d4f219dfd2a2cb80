/*
 * Three int constants, 0 to 2, naming the use, default and non-use states.
 */
package com.kp56.c.model.account;

public class CommonRouteState {
	public static final int USE = 0;
	public static final int DEFAULT = 1;
	public static final int NON_USE = 2;
}
