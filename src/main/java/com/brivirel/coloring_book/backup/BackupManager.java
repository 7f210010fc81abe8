package com.brivirel.coloring_book.backup;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Backs the coloring pages (files/ColoringPages) up to the signed-in account's drive folder and
 * restores them from it. Drive is not served here: the account's drive folder is a directory of
 * this device (files/drive/<user id>), written file by file as the drive would be.
 */
public class BackupManager {

    /** The next automatic backup runs a day after a completed one. */
    static final long BACKUP_INTERVAL = TimeUnit.DAYS.toMillis(1);
    private static final String PREF_ACCOUNT = "backup_account";

    private final File pagesDir;
    private final File driveDir;
    private final SharedPreferences prefs;
    private final BackupQueue backupQueue;

    public BackupManager(@NonNull Context context, @NonNull BackupQueue backupQueue) {
        this.pagesDir = new File(context.getFilesDir(), "ColoringPages");
        this.driveDir = new File(context.getFilesDir(), "drive");
        this.prefs = context.getSharedPreferences("backup", Context.MODE_PRIVATE);
        this.backupQueue = backupQueue;
    }

    /**
     * The owner of the backups: the account that the drive access was last granted to (id 0
     * before any).
     */
    @NonNull
    public User getCurrentUser() {
        String token = prefs.getString(PREF_ACCOUNT, null);
        return new User(token == null ? 0 : token.hashCode() & 0xffffffffL);
    }

    /** The account that the drive access was last granted to (null before any). */
    @Nullable
    public GoogleSignInAccount getAccount() {
        String token = prefs.getString(PREF_ACCOUNT, null);
        return token == null ? null : new GoogleSignInAccount(token);
    }

    public void setAccount(@NonNull GoogleSignInAccount account) {
        prefs.edit().putString(PREF_ACCOUNT, account.getIdToken()).apply();
    }

    public Observable<BackupState> backup(@NonNull GoogleSignInAccount account) {
        return Observable.create(emitter -> {
            setAccount(account);
            emitter.onNext(new BackupState(BackupState.PREPARING, 0, 0, -1));
            long userId = getCurrentUser().getId();
            List<String> files = listFiles(pagesDir);
            if (files.isEmpty()) {
                emitter.onNext(new BackupState(BackupState.NOTHING_TO_BACKUP, 0, 0, -1));
                emitter.onComplete();
                return;
            }
            File userDir = new File(driveDir, String.valueOf(userId));
            for (int i = 0; i < files.size(); i++) {
                String name = files.get(i);
                String trackingTag = userId + ":" + name;
                backupQueue.add(trackingTag);
                copy(new File(pagesDir, name), new File(userDir, name));
                // The local folder has the file as soon as it is written.
                backupQueue.markCompleted(trackingTag);
                emitter.onNext(new BackupState(BackupState.PROGRESS, i + 1, files.size(), -1));
            }
            emitter.onNext(new BackupState(BackupState.FINISHING, files.size(), files.size(), -1));
            emitter.onNext(new BackupState(BackupState.COMPLETED, files.size(), files.size(), BACKUP_INTERVAL));
            emitter.onComplete();
        });
    }

    public Observable<BackupState> restore(@NonNull GoogleSignInAccount account) {
        return Observable.create(emitter -> {
            setAccount(account);
            emitter.onNext(new BackupState(BackupState.PREPARING, 0, 0, -1));
            File userDir = new File(driveDir, String.valueOf(getCurrentUser().getId()));
            List<String> files = listFiles(userDir);
            if (files.isEmpty()) {
                emitter.onNext(new BackupState(BackupState.NOTHING_TO_RESTORE, 0, 0, -1));
                emitter.onComplete();
                return;
            }
            for (int i = 0; i < files.size(); i++) {
                copy(new File(userDir, files.get(i)), new File(pagesDir, files.get(i)));
                emitter.onNext(new BackupState(BackupState.PROGRESS, i + 1, files.size(), -1));
            }
            emitter.onNext(new BackupState(BackupState.FINISHING, files.size(), files.size(), -1));
            emitter.onNext(new BackupState(BackupState.COMPLETED, files.size(), files.size(), -1));
            emitter.onComplete();
        });
    }

    /** Paths of all files under dir, relative to it. */
    private static List<String> listFiles(File dir) {
        List<String> names = new ArrayList<>();
        addFiles(dir, "", names);
        return names;
    }

    private static void addFiles(File dir, String prefix, List<String> names) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addFiles(child, prefix + child.getName() + File.separator, names);
            } else {
                names.add(prefix + child.getName());
            }
        }
    }

    private static void copy(File from, File to) throws BackupException {
        File parent = to.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new BackupException("Can't create " + parent);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new BackupException("Can't copy " + from.getName(), e);
        }
    }

    /**
     * The owner of the backed-up files; the drive's tracking tags start with its id.
     */
    public static final class User {

        private final long id;

        User(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }
}
