/*
 * Schedules a daily wake-up alarm that drives BackgroundService and raises the app's two kinds of
 * notification. The alarm is identified only by a broadcast PendingIntent to AlarmReceiver with
 * request code 1000, so toggleAlarm and checkAlarmExists must build it identically. A notification
 * opens either one artist's detail screen or the main list screen, depending on how many artists
 * it covers.
 */
package com.dralemex.wikipaintings.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.dralemex.wikipaintings.R;
import com.dralemex.wikipaintings.data.lists.ListDefinition;
import com.dralemex.wikipaintings.data.objects.Artist;
import com.dralemex.wikipaintings.database.DbSignature;
import com.dralemex.wikipaintings.shared.Global;
import com.dralemex.wikipaintings.shared.SharedPrefManager;
import com.dralemex.wikipaintings.ui.activities.MainActivity;

import java.util.ArrayList;

public class Hermes {

    /**
     * Used both as notification id and as PendingIntent request code, so each kind replaces its
     * own earlier notification without touching the other.
     */
    private static final int NEW_ARTISTS = 1;
    private static final int RANDOM_ARTIST = 2;

    public static void toggleAlarm(Context ctx){
        Context appCtx = ctx.getApplicationContext();
        SharedPrefManager spm = SharedPrefManager.getInstance(appCtx);
        AlarmManager manager = (AlarmManager) appCtx.getSystemService(Context.ALARM_SERVICE);

        // The alarm is wanted while either notification setting is on, and nothing changes when
        // the wanted state already matches the existing one.
        boolean startAlarm = (spm.getNotifyNewArtists() || spm.getNotifyRandomArtists());
        boolean alarmExists = checkAlarmExists(ctx);

        if (startAlarm && ! alarmExists){
            // A trigger time of 0 elapsed time is already past, so the first broadcast comes soon
            // after scheduling and then about once a day. The receiver component is enabled so it
            // can receive it.
            manager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 0, AlarmManager.INTERVAL_DAY, PendingIntent.getBroadcast(appCtx, 1000, new Intent(appCtx, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            appCtx.getPackageManager().setComponentEnabledSetting(new ComponentName(appCtx, AlarmReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }
        else if ( ! startAlarm && alarmExists){
            // FLAG_NO_CREATE returns the registered PendingIntent. Cancelling it as well as the
            // alarm makes later checkAlarmExists calls return false.
            PendingIntent pi = PendingIntent.getBroadcast(appCtx, 1000, new Intent(appCtx, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
            pi.cancel();
            manager.cancel(pi);
            appCtx.getPackageManager().setComponentEnabledSetting(new ComponentName(appCtx, AlarmReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }

    public static boolean checkAlarmExists(Context ctx){
        Context appCtx = ctx.getApplicationContext();
        // FLAG_NO_CREATE returns null instead of creating one when no matching PendingIntent is
        // registered.
        PendingIntent pi = PendingIntent.getBroadcast(appCtx, 1000, new Intent(appCtx, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
        return (pi != null);
    }

    public static void raiseNewArtistsNotification(Context ctx, ArrayList<Artist> artists){

        // A null or empty list raises nothing.
        if (artists == null || artists.size() == 0) return;

        Context appCtx = ctx.getApplicationContext();
        String title = ctx.getString(R.string.new_artists_added);
        Intent intent;
        String subTitle;
        // One artist links straight to its detail screen. A list of 3 instead shows "3 " plus the
        // added-artists text and opens MainActivity on a list of those artists by id.
        if (artists.size() == 1){
            Artist artist = artists.get(0);
            intent = Global.getArtistDetailsIntent(appCtx, artist.ArtistId, artist.ArtistName);
            subTitle = artist.ArtistName;
        }
        else{
            subTitle = artists.size() + " " + ctx.getString(R.string.msg_artists_added);
            ListDefinition listDef = new ListDefinition(ListDefinition.ARTISTS_LIST, DbSignature.getArtistsByIds(artists));
            intent = new Intent(appCtx, MainActivity.class);
            intent.putExtra(Global.LIST_DEFINITION, listDef);
            intent.putExtra(Global.ACTIVITY_TITLE, ctx.getString(R.string.new_artists_added));
        }

        raiseNotification(appCtx, intent, NEW_ARTISTS, title, subTitle);
    }

    public static void raiseRandomArtistNotification(Context ctx, Artist artist){

        Context appCtx = ctx.getApplicationContext();
        if (artist != null) {
            String title = ctx.getString(R.string.artist_of_the_day);
            Intent intent = Global.getArtistDetailsIntent(appCtx, artist.ArtistId, artist.ArtistName);
            String subTitle = artist.ArtistName;
            raiseNotification(appCtx, intent, RANDOM_ARTIST, title, subTitle);
        }
    }

    private static void raiseNotification(Context ctx, Intent intent, int id, String title, String subTitle){

        // Needed because the activity is started from a notification rather than from another
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager =
                (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(subTitle)
                        .setContentIntent(pendingIntent)
                        .build();

        // Assigning replaces any flags the builder set. The alert sound repeats until the
        // notification is cancelled or the notification window is opened, and tapping it dismisses
        // it.
        notification.flags = Notification.FLAG_INSISTENT | Notification.FLAG_AUTO_CANCEL;
        manager.notify(id, notification);
    }
}
