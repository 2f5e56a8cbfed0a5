/*
 * Messages are only logged under "Unity" as object.method(message), unlike Unity, which calls that
 * method on the named GameObject.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Plain stand-in for the Unity engine's UnityPlayer, which the engine supplies in a game. Only the
 * members that the plug-in calls: the game's activity, and messages to the game logged under "Unity".
 */
public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
