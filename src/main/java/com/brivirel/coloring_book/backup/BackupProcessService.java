/*
 * Runs one backup or restore per incoming intent as a foreground service; createIntent packs the
 * operation type and the signed-in account. onHandleIntent unpacks them on the IntentService
 * worker thread. runOperation posts a foreground notification and then blocks on the BackupManager
 * observable. handleState maps each emitted BackupState to a notification update, a toast or a
 * completion step. The completed flag, written by handleCompleted, showNothingToBackup and
 * handleError, decides in onDestroy whether a failure notification is left behind after the
 * foreground one is removed.
 */
package com.brivirel.coloring_book.backup;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.notifications.alarms.AlarmScheduler;
import com.brivirel.coloring_book.ui.settings.BackupSettingsActivity;
import com.brivirel.mandala.coloring.book.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

import timber.log.Timber;

public class BackupProcessService extends IntentService {

    private static final String CHANNEL_ID_BACKUP = "Backup";

    private static final String ARG_TYPE = "ARG_TYPE";
    private static final String ARG_ACCOUNT = "ARG_ACCOUNT";
    private static final int BACKUP_NOTIFICATION_ID = 580;

    private final BackupManager backupManager = AppComponent.getInstance().backupManager();

    @Nullable
    private GoogleSignInAccount signedInAccount;
    @Nullable
    private NotificationManager notificationManager;
    @Nullable
    private NotificationCompat.Builder notificationBuilder;

    // 1 = backup, 2 = restore
    private int operationType = 0;
    /**
     * Starts true, so a service destroyed without a failing operation leaves no failure
     * notification; only handleError sets it to false.
     */
    private boolean completed = true;

    public BackupProcessService() {
        super(BackupProcessService.class.getSimpleName());
    }

    @NonNull
    public static Intent createIntent(@NonNull Context context, int type, @NonNull GoogleSignInAccount account) {
        Intent intent = new Intent(context, BackupProcessService.class);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_ACCOUNT, account);
        return intent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopForeground(true);

        if (!completed) {
            // stopForeground(true) above has just removed the notification, so posting the failure
            // text again keeps it visible after the service ends.
            showFailureNotification(operationType);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // A missing type extra falls back to 1, which is a backup. When the intent is null,
            // both fields keep the values from the previous intent.
            operationType = intent.getIntExtra(ARG_TYPE, 1);
            signedInAccount = intent.getParcelableExtra(ARG_ACCOUNT);
        }
        if (signedInAccount != null) {
            runOperation(operationType, signedInAccount);
        }
    }

    private void runOperation(int type, @NonNull GoogleSignInAccount account) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Show notification. UI will be updated as the states are changed.
        createNotification(type);
        // Goes foreground before the long blocking work starts. Every later update reuses this
        // notification id, so each one replaces the previous notification rather than adding
        // another.
        startForeground(BACKUP_NOTIFICATION_ID, notificationBuilder.build());

        // Run operation
        Observable<BackupState> operation = null;
        if (type == 1) {
            operation = backupManager.backup(account);
        } else if (type == 2) {
            operation = backupManager.restore(account);
        }

        if (operation != null) {
            // blockingSubscribe keeps the worker thread here until the observable completes or
            // errors. The state handlers therefore run in order on this thread before
            // onHandleIntent returns and the next intent is taken.
            operation.blockingSubscribe(
                    this::handleState,
                    this::handleError
            );
        } else {
            Timber.w("Failed to process operation %d", type);
            // A type other than 1 or 2 has no operation, so the foreground notification is dropped
            // at once.
            stopForeground(true);
        }
    }

    private void createNotification(int type) {
        if (notificationManager != null) {
            // Notification channels exist only from Android O; creating a channel whose id already
            // exists does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(
                        CHANNEL_ID_BACKUP,
                        getString(R.string.backup_pref_title),
                        NotificationManager.IMPORTANCE_LOW
                );

                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_BACKUP);

            // Any type other than 1 gets the restore title.
            String title = getString(type == 1 ? R.string.backup_artwork : R.string.restore_artwork);

            notificationBuilder.setContentTitle(title);
            notificationBuilder.setSmallIcon(R.drawable.cb_status_bar_icon_android);
        } else {
            Timber.w("Failed to show notification");
        }
    }

    private void setCompleted(boolean completed) {
        this.completed = completed;
    }

    private void showNothingToBackup() {
        setCompleted(true);
        showToast(R.string.nothing_to_backup);
    }

    private void handleCompleted(@NonNull BackupState state) {
        Timber.d("%s completed", operationType == 1 ? "Backup" : "Restore");

        setCompleted(true);
        showToast(operationType == 1 ? R.string.backup_completed : R.string.restore_completed);

        if (operationType == 1) {
            // Only a backup schedules a follow-up run, using the delay carried by the final state.
            scheduleBackup(state.getNextBackupDelay());
        }
    }

    private void handleError(Throwable error) {
        Timber.w(error, "%s failed, please, try again later",
                operationType == 1 ? "Backup" : "Restore");

        // Cleared so that onDestroy also shows the failure notification after removing the
        // foreground one.
        setCompleted(false);
        showFailureNotification(operationType);

        showToast(operationType == 1 ? R.string.backup_failed : R.string.restore_failed);
    }

    private void handleState(@NonNull BackupState state) {
        // States 2 and 3 both count as nothing to back up and mark the run completed; values
        // outside 0 to 5 are ignored.
        switch (state.getState()) {
            case 1:
                showPreparing(state);
                break;
            case 2:
            case 3:
                showNothingToBackup();
                break;
            case 4:
                showProgress(state);
                break;
            case 5:
                showFinishing(state);
                break;
            case 0:
                handleCompleted(state);
                break;
            default:
                break;
        }
    }

    private void showPreparing(@NonNull BackupState state) {
        Timber.d("Preparing to %s", operationType == 1 ? "backup" : "restore");
        updateNotificationText(state, R.string.preparing);
    }

    private void showProgress(@NonNull BackupState state) {
        Timber.d("%s in progress: file %d of %d",
                operationType == 1 ? "Backup" : "Restore",
                state.getCurrent(),
                state.getTotal());
        updateProgressNotification(state);
    }

    private void showFinishing(@NonNull BackupState state) {
        Timber.d("Finishing %s", (operationType == 1 ? "backup" : "restore"));
        updateNotificationText(state, R.string.finishing);
    }

    private void updateNotificationText(@NonNull BackupState state, @StringRes int textResId) {
        if (notificationBuilder != null && notificationManager != null) {
            notificationBuilder.setContentText(getString(textResId));
            // The bar is indeterminate here, so the total and current values are passed but not
            // drawn as a fraction.
            notificationBuilder.setProgress(state.getTotal(), state.getCurrent(), true);
            // The in-progress notification has no tap action and is not removed when touched. This
            // is unlike the failure notification, which reuses the same builder.
            notificationBuilder.setContentIntent(null);
            notificationBuilder.setAutoCancel(false);
            notificationManager.notify(BACKUP_NOTIFICATION_ID, notificationBuilder.build());
        } else {
            Timber.w("Failed to show notification");
        }
    }


    private void updateProgressNotification(@NonNull BackupState state) {
        if (notificationBuilder != null && notificationManager != null) {
            // With current 3 and total 10, the text reads "3 of 10" and the bar is filled to three
            // tenths.
            String notificationText = String.format(Locale.getDefault(), "%d of %d", state.getCurrent(), state.getTotal());
            notificationBuilder.setContentText(notificationText);
            notificationBuilder.setProgress(state.getTotal(), state.getCurrent(), false);
            notificationBuilder.setContentIntent(null);
            notificationBuilder.setAutoCancel(false);
            notificationManager.notify(BACKUP_NOTIFICATION_ID, notificationBuilder.build());
        } else {
            Timber.w("Failed to show notification");
        }
    }

    private void showFailureNotification(int type) {
        if (notificationBuilder != null && notificationManager != null) {
            String textResId = getString(type == 1 ? R.string.backup_failed : R.string.restore_failed);

            notificationBuilder.setContentText(textResId);
            // A max of zero in determinate mode removes the progress bar left over from earlier
            // updates.
            notificationBuilder.setProgress(0, 0, false);
            // Tapping the failure notification opens the backup settings screen and dismisses the
            // notification.
            notificationBuilder.setContentIntent(createSettingsPendingIntent());
            notificationBuilder.setAutoCancel(true);
            notificationManager.notify(BACKUP_NOTIFICATION_ID, notificationBuilder.build());
        } else {
            Timber.w("Failed to show notification");
        }
    }

    private void showToast(@StringRes int resId) {
        // Toasts are skipped while the app is not in the foreground. Otherwise they are posted to
        // the main thread, because this code runs on the service's worker thread.
        if (SessionTracker.getInstance().isInForeground()) {
            Completable
                    .fromAction(() -> Toast.makeText(getApplicationContext(), resId, Toast.LENGTH_SHORT).show())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @NonNull
    private PendingIntent createSettingsPendingIntent() {
        Intent intent = new Intent(getApplicationContext(), BackupSettingsActivity.class);
        intent.setAction("com.brivirel.coloring_book.open.ACTION_BACKUP_SETTINGS");
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated failures share one PendingIntent
        // for this activity and action.
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void scheduleBackup(long timeFromNow) {
        // A negative delay means no next backup is scheduled.
        if (timeFromNow < 0) {
            return;
        }
        AlarmScheduler.schedule(AlarmScheduler.timeFromNow(timeFromNow), 5L);
    }
}
