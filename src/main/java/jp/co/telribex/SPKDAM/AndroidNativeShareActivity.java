/*
 * Reads share parameters from its launching intent and sends an ACTION_SEND intent through the
 * system chooser. The intent carries text, subject and an image exposed through a FileProvider
 * content URI. The chooser reports the picked component by broadcast to ChooseReceiver, which
 * stores its package name in the static mTarget. onActivityResult reads whatever mTarget holds by
 * then, picks a "true" or "false" flag, sends it to the named Unity method and finishes. If no app
 * can take the intent, "false" is sent at once and the activity finishes without showing the
 * chooser.
 */
package jp.co.telribex.SPKDAM;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * 共有アプリを選択して共有するアクティビティ
 */
public class AndroidNativeShareActivity extends Activity
{
	private final String DebugTag = "AndroidNativeShareActivity";
    /** 共有テキスト */
	private String mText = "";
    /** 共有題名 */
	private String mSubject = "";
    /** 共有画像のMIME タイプ */
	private String mMimeType = "";
    /** 共有画像のパス */
	private String mImagePath = "";
    /** Unity 側の GameObject名 */
	private String mGameObjectName = "";
    /** Unity 側の共有結果通知メソッド名 */
	private String mMethodName = "";
    /** ユーザーが選択したアプリ */
    private static String mTarget = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Keys match those put by AndroidNativeShare.LaunchAndroidNativeShareActivity.
		mText = intent.getStringExtra("Text");
		mSubject = intent.getStringExtra("Subject");
		mMimeType = intent.getStringExtra("MimeType");
		mImagePath = intent.getStringExtra("ImagePath");
		mGameObjectName = intent.getStringExtra("GameObjectName");
		mMethodName = intent.getStringExtra("MethodName");

		share();
	}

	private void share()
	{
        final String AppSelect = "シェアするアプリの選択";
        // 共有アプリ候補可否
        boolean isResolve = false;
        // 共有するインテント
        Intent intent = new Intent(Intent.ACTION_SEND);

        // 共有するデータ設定
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);     // Uri読み取り許可
		intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);            // 題名
		intent.putExtra(Intent.EXTRA_TEXT, mText);                  // 共有テキスト
		// The authority must match a declared FileProvider, and the file must lie under one of its
		// configured paths, or getUriForFile throws IllegalArgumentException.
		intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(this,
                "jp.co.telribex.SPKDAM.fileprovider",
                new File(mImagePath)));                             // 共有画像のUri
		// The MIME type also takes part in matching the query below.
		intent.setType(mMimeType);                                  // 共有画像のMIME Type

        // 共有可能なアプリの有無
        if (0 < getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size())
        {
            // MATCH_DEFAULT_ONLY limits the check to activities with CATEGORY_DEFAULT, the ones
            // startActivity could launch.
            isResolve = true;
        }

        // 受け取り側のBroadcastReceiverをセット.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
            this, 645, new Intent(this, ChooseReceiver.class),
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		// シェアインテント起動
		intent = Intent.createChooser(intent, AppSelect, pendingIntent.getIntentSender());
		// Cleared before each chooser launch so that onActivityResult sees only a choice made in
		// this session.
		mTarget = "";

        // 共有可能なアプリの有無
		if (isResolve)
		{
			// The request code is not checked in onActivityResult.
			startActivityForResult(intent, 1);
		}
        else
        {
            if (!mGameObjectName.isEmpty() && !mMethodName.isEmpty())
            {
                // Unity receives the result as a string message, so the flag is the text "false",
                // not a boolean.
                UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, "false");
            }
            Log.e(DebugTag, "Donot install Twitter app.");
            finish();
        }
	}

    /**
     * 特定機種か
     * @return 特定機種の場合は true を返す
     */
	private boolean isSpecificDevice()
	{
		// A matching manufacturer returns true without checking the model; the null guards are
		// needed because a switch on a null String throws NullPointerException.
		if (Build.MANUFACTURER != null)
        {
			switch (Build.MANUFACTURER)
            {
				case "HUAWEI":
                    return true;
                default:
                    break;
			}
		}

        if (Build.MODEL == null)
        {
            return false;
        }

        switch (Build.MODEL) {
			case "SO-02L":
        	case "HWV32":
        	case "HWV34":
        	case "HWPOT-H":
        	    return true;
			default:
                break;
		}

		return false;
	}

    /**
     * 共有結果
     * @param requestCode  リクエスト
     * @param resultCode 結果
     * @param data データ
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Stays "false" unless one of the cases below raises it; a package not listed there also
		// stays "false".
		String shareResultFlag = "false";

		// mTarget is empty when no chosen-component broadcast was recorded, and only then is the
		// device check used.
		if (!mTarget.isEmpty())
		{
            // Twitter
			if (mTarget.equals("com.twitter.android"))
			{
				// RESULT_OK などの負の結果コードを成功とする
				if (resultCode < 0)
				{
					// RESULT_OK is -1 and RESULT_CANCELED is 0, so -1 gives "true" and 0 keeps
					// "false".
					shareResultFlag = "true";
				}
			}
			// Facebook, Instagram
			else if (mTarget.equals("com.facebook.katana") || mTarget.equals("com.instagram.android"))
			{
				// 選択したことを成功扱いとする
				shareResultFlag = "true";
			}
		}
		else if (isSpecificDevice())
		{
			// 特定機種は一旦正常扱い
			shareResultFlag = "true";
		}

		if (!mGameObjectName.isEmpty() && !mMethodName.isEmpty())
		{
			// The flag is sent only when both Unity names are set; either way the activity
			// finishes next.
			UnityPlayer.UnitySendMessage(mGameObjectName, mMethodName, shareResultFlag);
		}

		finish();
	}

    /**
     * インテントレシーバー
     */
	public static class ChooseReceiver extends BroadcastReceiver
    {
        /**
         * インテントを受け取る
         * @param context コンテキスト
         * @param intent インテント
         */
        @Override
        public void onReceive(Context context, Intent intent)
		{
			// Broadcasts without a chosen component leave mTarget as it was.
			if (!intent.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT))
            {
                return;
            }

            // ユーザーが選択したアプリの取得
			ComponentName name = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
			// Written to a static field because the system creates the receiver separately from
			// the activity instance that reads it.
			mTarget = name.getPackageName();
		}
	}
}
