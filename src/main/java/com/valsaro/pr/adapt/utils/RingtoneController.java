/*
 * Sets a device default sound from a local file. The file is first inserted into media storage,
 * which yields a content Uri. That Uri is then registered with RingtoneManager under the sound
 * type mapped from the app's own type code. A failed insert is logged and reported as false rather
 * than thrown.
 */
package com.valsaro.pr.adapt.utils;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import app.storage4.MediaStorage;

import com.valsaro.pr.adapt.support.os.storage.MediaStorageException;

import java.io.File;

import logging.Logger;

public class RingtoneController {
    private static final String TAG = Logger.makeTag("RingtoneController");

    private final Context context;
    private final MediaStorage mediaStorage;

    RingtoneController(Context context, MediaStorage mediaStorage) {
        this.context = context;
        this.mediaStorage = mediaStorage;
    }

    /**
     * Returns true only when the insert succeeded; runtime exceptions from the RingtoneManager
     * call are not caught here and propagate to the caller.
     */
    public boolean setRingtone(File ringtone, int type) {
        Logger.log(TAG, "Uploading ringtone media file=", ringtone);
        try {
            // The same type code goes to storage and, after mapping, to RingtoneManager, so both
            // must agree on its meaning.
            Uri uri = mediaStorage.insert(ringtone, type);
            Logger.log(TAG, "Setting actual ringtone to ", uri);
            RingtoneManager.setActualDefaultRingtoneUri(context, toRingtoneType(type), uri);
            return true;
        } catch (MediaStorageException e) {
            Logger.log(TAG, "Failed to upload ringtone media file, reason=", e);
            return false;
        }
    }

    // Maps the app's media type to the matching RingtoneManager type.
    private int toRingtoneType(int type) {
        switch (type) {
            case 3:
                return RingtoneManager.TYPE_RINGTONE;
            case 4:
                return RingtoneManager.TYPE_NOTIFICATION;
            case 1:
                return RingtoneManager.TYPE_ALARM;
            // Any unlisted code lands here; for example, type 2 maps to TYPE_ALL.
            default:
                return RingtoneManager.TYPE_ALL;
        }
    }
}
