/*
 * Runs on each alarm broadcast. It first raises an artist-of-the-day notification if none has been
 * shown today, then starts a database refresh if more than seven days have passed since the last
 * artist update. Each check also requires its notification setting to be on, and both branches end
 * by releasing the wake lock taken by AlarmReceiver.
 */
package com.dralemex.wikipaintings.notifications;

import android.app.IntentService;
import android.content.Intent;

import com.dralemex.wikipaintings.database.ArtistDatabase;
import com.dralemex.wikipaintings.database.DatabaseRefreshJob;
import com.dralemex.wikipaintings.shared.Chronos;
import com.dralemex.wikipaintings.shared.EventLogger;
import com.dralemex.wikipaintings.shared.SharedPrefManager;

public class BackgroundService extends IntentService {

    public BackgroundService(){
        super("Art-droid Service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        EventLogger.log(getApplicationContext(), "2. Entering intent service");

        // GET THE SPM INSTANCE
        SharedPrefManager spm = SharedPrefManager.getInstance(this);

        // GO GET ARTIST OF THE DAY
        EventLogger.log(getApplicationContext(), "3. Checking random artist notification lapse");
        // A positive lapse means the stored day value is earlier than today, and an unset value of
        // 0 always passes.
        if (spm.getNotifyRandomArtists() && spm.getLastArtistOfTheDayLapse() > 0) {
            EventLogger.log(getApplicationContext(), "3.1 Getting random artist");
            Hermes.raiseRandomArtistNotification(this, new ArtistDatabase(this).getRandomArtist());
            // Recording today makes a second run on the same day skip this block.
            spm.setLastArtistOfTheDayDate();
        }

        // GO GET UPDATEABLE ARTISTS
        EventLogger.log(getApplicationContext(), "4. Checking for last update lapse");
        // With no stored update date the lapse is measured from 0, which counts days since the
        // epoch, so the first run always refreshes.
        if (spm.getNotifyNewArtists() && Chronos.getDayLapse(spm.getLastArtistUpdateDate()) > 7) {
            EventLogger.log(getApplicationContext(), "4.1 Getting new artists");
            DatabaseRefreshJob.getInstance().execute(this);
            EventLogger.log(getApplicationContext(), "4.2 New artists call complete");
            AlarmReceiver.completeWakefulIntent(intent);
        }
        else{
            EventLogger.log(getApplicationContext(), "5. Exiting intent service");
            AlarmReceiver.completeWakefulIntent(intent);
        }
    }
}
