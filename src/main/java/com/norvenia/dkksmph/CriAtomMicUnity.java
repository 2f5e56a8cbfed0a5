/*
 * Reports whether audio output is likely going to the device's own speaker or earpiece, using an
 * AudioManager held between Create and Destroy. Create must run first; before it or after Destroy
 * the check returns true. On API levels below 23 it reads the wired-headset and Bluetooth A2DP
 * flags; on newer levels it scans every output device and returns false if any has a type outside
 * the four built-in ones.
 */
package com.norvenia.dkksmph;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

public class CriAtomMicUnity {
    /**
     * Null until Create and again after Destroy; IsUsingBuiltInSpeaker treats null as the built-in
     * speaker.
     */
    private AudioManager audioManager = null;

    public void Create(Context context) {
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void Destroy() {
        audioManager = null;
    }

    public boolean IsUsingBuiltInSpeaker() {
        if(audioManager == null) {
            return true;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // getDevices exists only from API 23, so older devices use the two legacy flags; for
            // example, a plugged-in wired headset gives false.
            return audioManager.isWiredHeadsetOn() == false && audioManager.isBluetoothA2dpOn() == false;
        } else {
            AudioDeviceInfo[] devInfos =
                    audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            // Starts true, so an empty device list also yields true.
            boolean usingBuiltInSpeaker = true;
            // Any output device other than the built-in ones means the speaker is not in use
            for (AudioDeviceInfo devInfo : devInfos) {
                switch (devInfo.getType()) {
                    case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    case AudioDeviceInfo.TYPE_TELEPHONY:
                    case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER_SAFE:
                        break;
                    default:
                        // One non-built-in device is enough, so the result reflects attached
                        // outputs, not which one is currently routed.
                        usingBuiltInSpeaker = false;
                        break;
                }
            }
            return usingBuiltInSpeaker;
        }
    }
}
