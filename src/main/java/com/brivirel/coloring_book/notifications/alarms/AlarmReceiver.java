package com.brivirel.coloring_book.notifications.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.backup.BackupProcessService;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Runs the job of an alarm that AlarmScheduler set: the automatic backup starts a backup for the
 * account of the last one.
 */
public class AlarmReceiver extends BroadcastReceiver {

    static final String EXTRA_ALARM_ID = "alarm_id";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getLongExtra(EXTRA_ALARM_ID, -1) == AlarmScheduler.ALARM_BACKUP) {
            GoogleSignInAccount account = AppComponent.getInstance().backupManager().getAccount();
            if (account != null) {
                context.startService(BackupProcessService.createIntent(context, 1, account));
            }
        }
    }
}
