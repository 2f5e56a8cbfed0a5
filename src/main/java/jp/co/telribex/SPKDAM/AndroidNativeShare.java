/*
 * Passes share parameters from Unity into the native share activity. Unity calls the static
 * setters first, then LaunchAndroidNativeShareActivity, which copies every stored value into
 * intent extras and starts the activity from Unity's current activity. The values are static,
 * start as empty strings and keep their last setting across launches until set again.
 */
package jp.co.telribex.SPKDAM;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class AndroidNativeShare
{
	private static String mText = "";
	private static String mSubject = "";
	private static String mMimeType = "";
	private static String mImagePath = "";
	private static String mGameObjectName = "";
	private static String mMethodName = "";

	public static void SetText(String text)
	{
		mText = text;
	}

	public static void SetSubject(String subject)
	{
		mSubject = subject;
	}

	public static void SetMimeType(String mimeType)
	{
		mMimeType = mimeType;
	}

	public static void SetImagePath(String imagePath)
	{
		mImagePath = imagePath;
	}

	public static void SetGameObjectName(String gameObjectName)
	{
		mGameObjectName = gameObjectName;
	}

	public static void SetMethodName(String methodName)
	{
		mMethodName = methodName;
	}

	public static void LaunchAndroidNativeShareActivity()
	{
		Intent intent = new Intent();
		// Unity's current activity is both the context for the explicit class name and the one
		// that starts the share activity.
		Activity activity = UnityPlayer.currentActivity;

		intent.setAction(Intent.ACTION_MAIN);
		// The component is named explicitly, so the intent goes to the share activity in this
		// package whatever the action is.
		intent.setClassName(activity, "jp.co.telribex.SPKDAM.AndroidNativeShareActivity");
		// These extra keys must match the names read in AndroidNativeShareActivity.onCreate.
		intent.putExtra("Text", mText);
		intent.putExtra("Subject", mSubject);
		intent.putExtra("MimeType", mMimeType);
		intent.putExtra("ImagePath", mImagePath);
		intent.putExtra("GameObjectName", mGameObjectName);
		intent.putExtra("MethodName", mMethodName);

		activity.startActivity(intent);
	}
}
