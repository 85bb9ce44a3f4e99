/*
 * A Service whose onBind returns null, so bind requests receive no interface.
 */
package com.quatator.player.RecordingService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class RecordService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
