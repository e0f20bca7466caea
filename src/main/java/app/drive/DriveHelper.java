/*
 * Keeps one app database file mirrored in the user's Google Drive. initService has to succeed
 * first, because every Drive call goes through the driveService it builds. uploadAsync and
 * syncAsync queue their work on a single-thread executor, so jobs run one at a time in call order,
 * and listener callbacks are posted with runOnUiThread. Drive files are located by an exact-name
 * query through findFiles, which takes the first match. Uploads land in an app-named folder that
 * getOrCreateFolder creates when absent, and syncs pick a direction by comparing Drive's modified
 * time with the local file's.
 */
package app.drive;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.FileList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import valnotia.workout.creator.DefaultHelper;
import valnotia.workout.creator.R;

/**
 * void uploadAsync()
 * uploads database to drive, replacing any previously uploaded database
 *
 *
 * void syncAsync()
 * Syncs database , that means it checks if there is a database in google drive ,
 * it compares it's timestamp to the local database
 * if the drive database is newer , it downloads it , replacing the local database
 * if the local database is newer , or there is none in drive , it uploads the local one
 */
public final class DriveHelper {

    /**
     * Null is allowed; each callback site reads this field on the UI thread and skips the call
     * when it is null.
     */
    public DriveListener listener;

    public final String logTag;

    /**
     * Single-threaded, so queued uploads and syncs never overlap; cancelSync swaps in a new
     * instance.
     */
    public ExecutorService executor;

    /**
     * Null until initService finds a signed-in account; the Drive helpers below use it without a
     * null check.
     */
    public Drive driveService;

    /**
     * The activity that supplies the UI thread for callbacks, the local database path, the
     * signed-in account, resource strings, and the host for the authorization screen.
     */
    public final DefaultHelper context;

    /**
     * Used both as the local database name and as the exact Drive file name in every search query.
     */
    public final String dbName;

    public UnimplementedDriveListener fallbackListener;

    public DriveHelper(DefaultHelper context){
        this.logTag = "GoogleDriveHelper Class";
        this.context = context;
        this.dbName = context.getResourceString(R.string.main_db);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        this.executor=executorService;
    }

    /**
     * Queues an upload: onUploadStarted, then folder lookup and upload, then onUploadFinished. A
     * recoverable authorization failure opens the consent screen with request code 2000, any other
     * exception is logged and passed to onUploadError, and onSyncFinished is posted after each of
     * these outcomes.
     */
    public void uploadAsync(){
        this.executor.execute(new Runnable() {
            public final void run() {
                    DriveHelper.this.context.runOnUiThread(new Runnable() {
                        public final void run() {
                            DriveHelper.DriveListener listener = DriveHelper.this.listener;
                            if (listener != null)
                                listener.onUploadStarted();
                        }
                    });
                    try {
                        DriveHelper helper = DriveHelper.this;
                        uploadFile(helper, getOrCreateFolder(helper));
                        Log.e(DriveHelper.this.logTag, "Data uploaded .. ");
                        DriveHelper.this.context.runOnUiThread(new Runnable() {
                            public final void run() {
                                DriveHelper.DriveListener listener = DriveHelper.this.listener;
                                if (listener != null)
                                    listener.onUploadFinished();
                            }
                        });
                    } catch (UserRecoverableAuthIOException authorizationException) {
                        showAuthorizationPage(DriveHelper.this, authorizationException, 2000);
                    } catch (final Exception exception) {
                        DriveHelper.this.context.runOnUiThread(new Runnable() {
                            public final void run() {
                                Log.e(DriveHelper.this.logTag, exception.toString());
                                DriveHelper.DriveListener listener = DriveHelper.this.listener;
                                if (listener != null)
                                    listener.onUploadError(exception);
                            }
                        });
                    }

                    DriveHelper.this.context.runOnUiThread(new Runnable() {
                        public final void run() {
                            DriveHelper.DriveListener listener = DriveHelper.this.listener;
                            if (listener != null)
                                listener.onSyncFinished();
                        }
                    });
                }
        });
    }

    /**
     * Queues a two-way sync. With no Drive file named dbName the local file is uploaded; otherwise
     * the side with the newer millisecond timestamp wins, and equal times transfer nothing.
     * onUpdateFinished is posted only when no exception escapes, errors go to the consent screen
     * (code 2002) or onSyncError, and onSyncFinished follows in each handled case.
     */
    public void syncAsync(){
        this.executor.execute(new Runnable() {
            public final void run() {
                    DriveHelper.this.context.runOnUiThread(new Runnable() {
                        public final void run() {
                            DriveHelper.DriveListener listener = DriveHelper.this.listener;
                            if (listener != null)
                                listener.onSyncStarted();
                        }
                    });
                    try {
                        Log.e(DriveHelper.this.logTag, "Syncing data");
                        // Matches the exact name among non-trashed files visible to the app, in
                        // any folder; uploadFile and downloadFile build the same query.
                        String query = "trashed=false and name='" + DriveHelper.this.dbName + '\'';
                        long remoteTimestamp;
                        Pair<Boolean, String> fileExists = DriveHelper.this.findFiles(query);
                        if (fileExists.getFirst()) {
                            Drive driveService = DriveHelper.this.driveService;
                            Drive.Files files = driveService.files();
                            // findFiles only reports whether a match exists, so a second list asks
                            // for fields "*" to get modifiedTime, which a list response leaves out
                            // unless its fields request it.
                            Drive.Files.List listRequest = files.list();
                            listRequest.setQ(query);
                            listRequest.setFields("*");
                            FileList fileList = listRequest.execute();
                            // Takes the first match, as findFiles does when several files share
                            // the name.
                            com.google.api.services.drive.model.File firstFile = fileList.getFiles().get(0);
                            DateTime modifiedTime = firstFile.getModifiedTime();
                            remoteTimestamp = modifiedTime.getValue();
                            DriveHelper helper = DriveHelper.this;
                            File databasePath = helper.context.getDatabasePath(helper.dbName);
                            File absoluteFile = databasePath.getAbsoluteFile();
                            // File.lastModified returns 0 for a missing file, so with no local
                            // database an existing Drive copy counts as newer and is downloaded.
                            long localTimestamp = absoluteFile.lastModified();
                            // Example: Drive time 1,700,000,100,000 ms against local
                            // 1,700,000,000,000 ms downloads; swapping the two uploads; equal
                            // values only log.
                            if (remoteTimestamp > localTimestamp) {
                                downloadFile(DriveHelper.this);
                                DriveHelper.this.context.runOnUiThread(new Runnable() {
                                    public final void run() {
                                        DriveHelper.DriveListener listener = DriveHelper.this.listener;
                                        if (listener != null)
                                            listener.onLocalUpdated();
                                    }
                                });
                            } else if (remoteTimestamp < localTimestamp) {
                                DriveHelper uploadHelper = DriveHelper.this;
                                uploadFile(uploadHelper, getOrCreateFolder(uploadHelper));
                            } else {
                                Log.e(DriveHelper.this.logTag, "No sync happened. All data is up to date");
                            }
                        } else {
                            DriveHelper uploadHelper = DriveHelper.this;
                            uploadFile(uploadHelper, getOrCreateFolder(uploadHelper));
                        }

                        Log.e(DriveHelper.this.logTag, "Syncing finished without error ...");
                        DriveHelper.this.context.runOnUiThread(new Runnable() {
                            public final void run() {
                                DriveHelper.DriveListener listener = DriveHelper.this.listener;
                                if (listener != null)
                                    listener.onUpdateFinished();
                            }
                        });
                    } catch (UserRecoverableAuthIOException authenticationException) {
                        showAuthorizationPage(DriveHelper.this, authenticationException, 2002);
                    } catch (final Exception exception) {
                        Log.e(DriveHelper.this.logTag, exception.toString());
                        DriveHelper.this.context.runOnUiThread(new Runnable() {
                            public final void run() {
                                DriveHelper.DriveListener listener = DriveHelper.this.listener;
                                if (listener != null)
                                    listener.onSyncError(exception);
                            }
                        });
                    }

                    DriveHelper.this.context.runOnUiThread(new Runnable() {
                        public final void run() {
                            DriveHelper.DriveListener listener = DriveHelper.this.listener;
                            if (listener != null)
                                listener.onSyncFinished();
                        }
                    });
                }
        });
    }

    /**
     * shutdownNow drops queued jobs and interrupts the running one, then a fresh single-thread
     * executor is installed so later uploadAsync and syncAsync calls still run. Callbacks already
     * posted to the UI thread are not withdrawn.
     */
    public void cancelSync(){
        this.executor.shutdownNow();
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        this.executor = executorService;
        Log.e(this.logTag,"On going process has been terminated ...");
    }

    /**
     * Returns this once the Drive client is built for the last signed-in account, or null when
     * nobody is signed in, leaving driveService as it was; callers must check the result.
     */
    public DriveHelper initService(){
        GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(this.context);
        DriveHelper thisRef = null;

        if (googleSignInAccount != null) {
            DefaultHelper inputContext = this.context;
            // The DRIVE_FILE scope limits access to files this app created or was given, so every
            // query here sees only those.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(inputContext, Collections.singletonList(DriveScopes.DRIVE_FILE));
            credential.setSelectedAccount(new Account(googleSignInAccount.getEmail(), this.context.getPackageName()));
            Drive.Builder builder = new Drive.Builder(new NetHttpTransport(), new GsonFactory(), credential);
            // The Drive root URL comes from the drive.rootUrl system property, Drive's own by default.
            builder.setRootUrl(System.getProperty("drive.rootUrl", Drive.DEFAULT_ROOT_URL));
            DefaultHelper context1 = this.context;
            builder.setApplicationName(context1.getResourceString(R.string.app_name));
            this.driveService = builder.build();
            thisRef = this;
        }

        return thisRef;
    }

    /**
     * Writes the local database to Drive: a same-named file found by findFiles is updated in place
     * with new content and metadata, otherwise a new file is created inside folderID. Any failed
     * Drive call throws IOException to the caller.
     */
    public static void uploadFile(DriveHelper helper, String folderID) throws IOException {
        Drive driveService = helper.driveService;
        Drive.Files files = driveService.files();
        File databasePath = helper.context.getDatabasePath(helper.dbName);
        String absolutePath = databasePath.getAbsolutePath();
        File fileContent = new File(absolutePath);
        FileContent mediaContent = new FileContent("", fileContent);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File();
        metadata.setName(helper.dbName);
        metadata.setParents(CollectionsKt.listOf(new String[]{folderID}));
        // Drive's modified time is set from the local lastModified so syncAsync can compare the
        // two directly; false marks a full date-time rather than a date only.
        metadata.setModifiedTime(new DateTime(false, fileContent.lastModified(), null));

        String query = "trashed=false and name='" + helper.dbName + '\'';
        Pair<Boolean, String> fileExists = helper.findFiles(query);
        if (fileExists.getFirst()) {
            // Drive's update call does not take parents in the request body, so they are cleared
            // and the folder is attached through addParents; existing parents are kept.
            metadata.setParents(null);
            String id = fileExists.getSecond();
            Drive.Files.Update update = files.update(id, metadata, mediaContent);
            update.setAddParents(folderID);
            update.execute();
        } else {
            Drive.Files.Create create = files.create(metadata, mediaContent);
            create.execute();
        }


    }

    /**
     * Returns the ID of the app-named folder, creating it when the name search finds nothing. The
     * search matches on name alone, so the first non-trashed item with that name is used whatever
     * its type or location.
     */
    public static String getOrCreateFolder(DriveHelper helper) throws IOException {
        com.google.api.services.drive.model.File folder = new com.google.api.services.drive.model.File();
        DefaultHelper context = helper.context;
        folder.setName(context.getResourceString(R.string.app_name));
        context = helper.context;
        folder.setMimeType(context.getResourceString(R.string.folder_mime_type));

        String folderId;
        String query = "trashed=false and name='"+ folder.getName() + '\'';
        Pair<Boolean, String> fileExists = helper.findFiles(query);

        if (fileExists.getFirst()) {
            folderId = fileExists.getSecond();
        } else{
            Drive driveService = helper.driveService;
            Drive.Files folders = driveService.files();
            Drive.Files.Create createRequest = folders.create(folder);
            com.google.api.services.drive.model.File createdFolder = createRequest.execute();
            folderId = createdFolder.getId();
        }

        return folderId;
    }

    /**
     * Runs one list request with the caller's Drive query and returns (true, ID of the first
     * result) or (false, empty ID); only the first page of results is examined.
     */
    public Pair<Boolean,String> findFiles(String query) throws IOException {
        Drive driveService = this.driveService;
        Drive.Files googleDrive = driveService.files();
        Drive.Files.List files = googleDrive.list();
        files.setQ(query);
        boolean found = false;
        FileList fileLists = files.execute();
        Collection fileCollection = fileLists.getFiles();
        String fileId = "";
        if (!fileCollection.isEmpty()) {
            found = true;
        }
        if (found) {
            com.google.api.services.drive.model.File file = fileLists.getFiles().get(0);
            fileId = file.getId();
        }
        return new Pair<>(found, fileId);
    }


    /**
     * Pulls the consent intent out of the wrapped UserRecoverableAuthException and starts it for a
     * result under the given code, which returns to the activity's onActivityResult: 2000 from
     * uploads, 2001 from DownloadTask, 2002 from syncs. It is called straight from the worker
     * thread, not through runOnUiThread.
     */
    public static void showAuthorizationPage(DriveHelper helper, UserRecoverableAuthIOException exception, int code) {
        Log.e(helper.logTag, "Showing authorization page ..");
        Activity activity = helper.context;
        UserRecoverableAuthException exceptionCause = exception.getCause();
        Intent intent;

        if(exceptionCause.getIntent() == null)
            intent = null;
        else
            intent = new Intent(exceptionCause.getIntent());

        activity.startActivityForResult(intent, code);
    }

    /**
     * Each method throws a NullPointerException when called, so any method that gets invoked has
     * to be overridden.
     */
    public static class UnimplementedDriveListener{
        public void onStart(){
            throw null;
        }
        public void onCancel(){
            throw null;
        }
        public void onComplete(){
            throw null;
        }
        public void onFailure(Exception e){
            throw null;
        }
    }

    /**
     * Every hook is a no-op, so a subclass overrides only what it needs. Upload calls
     * onUploadStarted, then onUploadFinished or onUploadError, then onSyncFinished; sync calls
     * onSyncStarted, onLocalUpdated after a download, then onUpdateFinished or onSyncError, then
     * onSyncFinished; download calls onDownloadStarted, then onDownloadFinished or
     * onDownloadError, then onSyncFinished. An authorization failure skips the finished or error
     * hook.
     */
    public static class DriveListener {
        public void onUploadStarted() {
        }

        public void onUploadError(Exception e) {
        }

        public void onUploadFinished() {
        }

        public void onSyncFinished() {
        }

        public void onDownloadStarted() {
        }

        public void onDownloadError(Exception e) {
        }

        public void onDownloadFinished() {
        }

        public void onLocalUpdated() {
        }

        public void onSyncError(Exception e) {
        }

        public void onSyncStarted() {
        }

        public void onUpdateFinished() {
        }
    }

    /**
     * Replaces the local database with the Drive copy found by name; when none exists it only logs
     * and returns normally, so callers still report success.
     */
    public static void downloadFile(DriveHelper helper) throws IOException {
        Pair<Boolean, String> fileExists = helper.findFiles("trashed=false and name='" + helper.dbName + '\'');
        if (fileExists.getFirst()) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            Drive driveService = helper.driveService;
            Drive.Files files = driveService.files();
            Drive.Files.Get getRequest = files.get(fileExists.getSecond());
            // The whole file is buffered in memory before the local file is opened, so a failed
            // download throws before the local database is touched.
            getRequest.executeMediaAndDownloadTo(outputStream);
            File databasePath = helper.context.getDatabasePath(helper.dbName);
            String fileStringPath = databasePath.getAbsolutePath();
            // Opening the stream truncates the existing database file, which is then overwritten
            // with the downloaded bytes.
            FileOutputStream fileOutputStream = new FileOutputStream(fileStringPath);
            try {
                fileOutputStream.write(outputStream.toByteArray());
            } finally {
                fileOutputStream.close();
            }
            Log.e(helper.logTag, "Data downloaded .. ");
        } else {
            Log.e(helper.logTag, "File doesn't exists ..");
        }

    }
}
