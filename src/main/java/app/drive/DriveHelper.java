package app.drive;

import android.accounts.Account;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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

    public DriveListener listener;

    public final String logTag;

    public ExecutorService executor;

    public i.d.b.b.a.a driveService;

    public final DefaultHelper context;

    public final String dbName;

    public UnimplementedDriveListener fallbackListener;

    public DriveHelper(DefaultHelper context){
        this.logTag = "GoogleDriveHelper Class";
        this.context = context;
        this.dbName = context.getResourceString(R.string.main_db);
        // A single thread runs uploads and syncs one at a time, in the order they were submitted.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        this.executor=executorService;
    }

    public void uploadAsync(){
        this.executor.execute(new Runnable() {
            public final void run() {
                    DriveHelper.this.context.runOnUiThread(new Runnable() {
                        public final void run() {
                            // The listener is read when each callback runs, so it may be set,
                            // replaced or cleared between events. All callbacks run on the UI
                            // thread.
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
                    } catch (i.d.b.a.a.b.a.a.a.d authorizationException) {
                        // Request code 2000 lets the activity result tell that an upload asked for
                        // consent.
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

                    // Posted after every outcome, including the authorization path, so it always
                    // closes the sequence.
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
                        // Matches untrashed files by exact name anywhere in the drive. Only the
                        // first match is used if several share the name.
                        String query = "trashed=false and name='" + DriveHelper.this.dbName + '\'';
                        long remoteTimestamp;
                        j.a fileExists = DriveHelper.this.findFiles(query);
                        if ((Boolean)fileExists.b) {
                            i.d.b.b.a.a driveService = DriveHelper.this.driveService;
                            i.d.b.b.a.a.b files = driveService.new b();
                            i.d.b.b.a.a.b.c listRequest = files.new c();
                            listRequest.o(query);
                            listRequest.n("*");
                            Object fileList = listRequest.e();
                            Object firstFile = ((i.d.b.b.a.c.b)fileList).h().get(0);
                            i.d.b.a.e.i_2 modifiedTime = ((i.d.b.b.a.c.a)firstFile).i();
                            remoteTimestamp = modifiedTime.b;
                            DriveHelper helper = DriveHelper.this;
                            File databasePath = helper.context.getDatabasePath(helper.dbName);
                            File absoluteFile = databasePath.getAbsoluteFile();
                            long localTimestamp = absoluteFile.lastModified();
                            // Compares the remote modification time with the local file's
                            // lastModified. If the remote is newer it is downloaded, if the local
                            // is newer it is uploaded, and if they are equal nothing changes.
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
                            // If there is no remote copy yet, the local database is uploaded.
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
                    } catch (i.d.b.a.a.b.a.a.a.d authenticationException) {
                        // Request code 2002 marks consent requested by a sync.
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

    public void cancelSync(){
        // shutdownNow drops queued tasks and interrupts the running one. It does not wait for that
        // task to stop, so callbacks it already posted still run.
        this.executor.shutdownNow();
        // A fresh executor keeps later uploadAsync and syncAsync calls working after a cancel.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        this.executor = executorService;
        Log.e(this.logTag,"On going process has been terminated ...");
    }

    /**
     * Returns null when no account is signed in, and otherwise returns this with driveService set.
     * Callers must check for null before any Drive call.
     */
    public DriveHelper initService(){
        GoogleSignInAccount googleSignInAccount = h.h.b.e_2.B(this.context);
        DriveHelper thisRef = null;

        if (googleSignInAccount != null) {
            DefaultHelper inputContext = this.context;
            List<String> scopeList = j.c.b.c(new String[]{"https://www.googleapis.com/auth/drive.file"});
            i.d.a.b.a.g(!scopeList.isEmpty());
            StringBuilder sb = new StringBuilder();

            try {
                // joins the scopes with a space
                i.d.b.a.d.a.a.a.a.e_2 joiner = new i.d.b.a.d.a.a.a.a.e_2(String.valueOf(' '));
                Iterator iterator = scopeList.iterator();
                if (iterator.hasNext()) {
                    Object obj = iterator.next();
                    Objects.requireNonNull(obj);
                    while (true) {
                        obj = obj instanceof CharSequence ? obj : obj.toString();
                        ((Appendable) sb).append((CharSequence)obj);
                        if (!iterator.hasNext()) {
                            break;
                        }

                        ((Appendable) sb).append((CharSequence)joiner.a);
                        obj = iterator.next();
                        Objects.requireNonNull(obj);
                    }
                }
            } catch (IOException exception) {
                throw new AssertionError(exception);
            }

            String scopes = String.valueOf(sb.toString());
            String scope = scopes.length() != 0 ? "oauth2: ".concat(scopes) : new String("oauth2: ");
            i.d.b.a.a.b.a.a.a.a credential = new i.d.b.a.a.b.a.a.a.a(inputContext, scope);
            credential.c = new Account(googleSignInAccount.e, this.context.getPackageName()).name;
            i.d.b.b.a.a.a_2 builder = new i.d.b.b.a.a.a_2(new i.d.b.a.b.c0.e_2(), new i.d.b.a.c.j.a(), credential);
            DefaultHelper context1 = this.context;
            builder.g = context1.getResourceString(R.string.app_name);
            this.driveService = new i.d.b.b.a.a(builder);
            thisRef = this;
        }

        return thisRef;
    }

    /**
     * The local database file is sent under the name dbName, and the local lastModified value goes
     * into the metadata.
     */
    public static void uploadFile(DriveHelper helper, String folderID) throws IOException {
        i.d.b.b.a.a driveService = helper.driveService;
        i.d.b.b.a.a.b files = driveService.new b();
        File databasePath = helper.context.getDatabasePath(helper.dbName);
        String absolutePath = databasePath.getAbsolutePath();
        File fileContent = new File(absolutePath);
        i.d.b.a.b.e_2 mediaContent = new i.d.b.a.b.e_2("", fileContent);
        i.d.b.b.a.c.a metadata = new i.d.b.b.a.c.a();
        metadata.m(helper.dbName);
        metadata.n(j.c.b.c(new String[]{folderID}));
        metadata.l(new i.d.b.a.e.i_2(false, fileContent.lastModified(), null));

        String query = "trashed=false and name='" + helper.dbName + '\'';
        j.a fileExists = helper.findFiles(query);
        // An existing file of that name is updated by id, otherwise a new one is created. This
        // keeps one remote copy per name.
        if ((Boolean)fileExists.b) {
            metadata.n(null);
            String id = (String)fileExists.c_3;
            i.d.b.b.a.a.b.d update = files.new d(id, metadata, mediaContent);
            update.o(folderID);
            update.e();
        } else {
            i.d.b.a.a.e.c create = files.new a_2(metadata, mediaContent);
            create.e();
        }


    }

    /**
     * Returns the id of the first untrashed match for the folder query, and creates the folder
     * only when none exists. Its name and mime type come from string resources.
     */
    public static String getOrCreateFolder(DriveHelper helper) throws IOException {
        i.d.b.b.a.c.a folder = new i.d.b.b.a.c.a();
        DefaultHelper context = helper.context;
        folder.m(context.getResourceString(R.string.app_name));
        context = helper.context;
        folder.k(context.getResourceString(R.string.folder_mime_type));

        String folderId;
        String query = "trashed=false and name='"+ folder.j() + '\'';
        j.a fileExists = helper.findFiles(query);

        if ((Boolean)fileExists.b) {
            folderId = (String)fileExists.c_3;
        } else{
            i.d.b.b.a.a driveService = helper.driveService;
            i.d.b.b.a.a.b folders = driveService.new b();
            i.d.b.a.a.e.c createRequest = folders.new a_2(folder);
            Object created = createRequest.e();
            i.d.b.b.a.c.a createdFolder = (i.d.b.b.a.c.a) created;
            folderId = createdFolder.h();
        }

        return folderId;
    }

    /**
     * Only the first result counts. The id is "" when nothing matched, so check the flag before
     * using the id.
     */
    public j.a<Boolean,String> findFiles(String query) throws IOException {
        i.d.b.b.a.a driveService = this.driveService;
        i.d.b.b.a.a.b googleDrive = driveService.new b();
        i.d.b.b.a.a.b.c files = googleDrive.new c();
        files.o(query);
        boolean found = false;
        i.d.b.b.a.c.b fileLists = files.e();
        Collection fileCollection = fileLists.h();
        String fileId = "";
        if (!fileCollection.isEmpty()) {
            found = true;
        }
        if (found) {
            Object firstFile = fileLists.h().get(0);
            i.d.b.b.a.c.a file = (i.d.b.b.a.c.a)firstFile;
            fileId = file.h();
        }
        return new j.a<>(found, fileId);
    }


    /**
     * The request code tells onActivityResult which operation needs consent: 2000 for upload, 2001
     * for download, 2002 for sync. The failed operation is not retried here.
     */
    public static void showAuthorizationPage(DriveHelper helper, i.d.b.a.a.b.a.a.a.d exception, int code) {
        Log.e(helper.logTag, "Showing authorization page ..");
        h.m.a.e_2 isHomePage = helper.context;
        i.d.a.a.a.d exceptionCause = exception.getCause();
        Intent intent;

        if(exceptionCause.b == null)
            intent = null;
        else
            intent = new Intent(exceptionCause.b);

        isHomePage.startActivityForResult(intent, code);
    }

    /**
     * Every method throws a NullPointerException, so a subclass must override any callback that
     * gets invoked.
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
     * Every callback does nothing by default, so subclasses override only the events they need.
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

    public static void downloadFile(DriveHelper helper) throws IOException {
        j.a fileExists = helper.findFiles("trashed=false and name='" + helper.dbName + '\'');
        if ((Boolean)fileExists.b) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            i.d.b.b.a.a driveService = helper.driveService;
            i.d.b.b.a.a.b files = driveService.new b();
            i.d.b.b.a.a.b.b_2 getRequest = files.new b_2((String)fileExists.c_3);
            i.d.b.a.a.d.a downloader = getRequest.k;
            if (downloader != null) {
                // fetches the media in chunks until the Content-Range header reports the full length
                i.d.b.a.b.g url = getRequest.d();
                i.d.b.a.b.l_2 headers = getRequest.h;
                i.d.a.b.a.g(downloader.c == i.d.b.a.a.d.a.a_2.NOT_STARTED);
                // alt=media asks Drive for the file content rather than its metadata.
                url.put("alt", "media");
                while (true) {
                    // Asks for the next 32 MiB (33554432 = 32 * 1024 * 1024), ending one byte
                    // before position + chunk. Characters 45 and 47 are '-' and '/' in the
                    // Content-Range value. Example: "bytes 0-33554431/50000000" gives nextByte
                    // 33554432 and total 50000000, so the loop continues. The next "bytes
                    // 33554432-49999999/50000000" gives 50000000, which ends it.
                    String contentRange = downloader.a(downloader.d + 33554432 - 1L, url, headers, outputStream).h.c.f();
                    long nextByte;
                    if (contentRange == null) {
                        nextByte = 0L;
                    } else {
                        nextByte = Long.parseLong(contentRange.substring(contentRange.indexOf(45) + 1, contentRange.indexOf(47))) + 1L;
                    }
                    if (contentRange != null && downloader.b == 0L) {
                        // The total length is taken only from the first header that arrives while
                        // it is still 0.
                        downloader.b = Long.parseLong(contentRange.substring(contentRange.indexOf(47) + 1));
                    }
                    long mediaLength = downloader.b;
                    if (mediaLength <= nextByte) {
                        downloader.d = mediaLength;
                        downloader.c = i.d.b.a.a.d.a.a_2.MEDIA_COMPLETE;
                        break;
                    }
                    downloader.d = nextByte;
                    downloader.c = i.d.b.a.a.d.a.a_2.MEDIA_IN_PROGRESS;
                }
            } else {
                i.d.b.a.e.l_2.a(getRequest.o().b(), outputStream, true);
            }
            // The whole file is held in memory and then written over the local database file.
            File databasePath = helper.context.getDatabasePath(helper.dbName);
            String fileStringPath = databasePath.getAbsolutePath();
            FileOutputStream fileOutputStream = new FileOutputStream(fileStringPath);
            fileOutputStream.write(outputStream.toByteArray());
            Log.e(helper.logTag, "Data downloaded .. ");
        } else {
            // Having no remote file is not an error: the method returns normally, so callers still
            // report the download as finished.
            Log.e(helper.logTag, "File doesn't exists ..");
        }

    }
}
