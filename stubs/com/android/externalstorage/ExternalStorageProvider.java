// Stand-in for the device's external-storage documents provider (authority
// com.android.externalstorage.documents), which the folder grant and the import's SAF copy talk to:
// the document "primary:<path>" is the file <root>/<path>, root being a folder that runs and tests
// set (ExternalStorageProvider.root, default -Dexternalstorage.root or target/external-storage).
// Like the device's, it creates documents only in existing folders ("name (1).ext" when the name is
// taken) and fails to delete a missing one. Runs and tests register it under the authority, as the
// device has it, with exported, grantUriPermissions and MANAGE_DOCUMENTS (DocumentsProvider asks).
package com.android.externalstorage;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsContract.Root;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";
    public static File root = new File(System.getProperty("externalstorage.root", "target/external-storage"));

    private static final String[] ROOT_COLUMNS = {Root.COLUMN_ROOT_ID, Root.COLUMN_DOCUMENT_ID, Root.COLUMN_TITLE, Root.COLUMN_FLAGS};
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_SIZE, Document.COLUMN_FLAGS};

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The file of a "primary:<path>" document id; FileNotFoundException for another root or a missing file. */
    private static File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith("primary:")) {
            throw new FileNotFoundException("No root for " + documentId);
        }
        File file = new File(root, documentId.substring("primary:".length()));
        if (!file.exists()) {
            throw new FileNotFoundException("Missing file for " + documentId + " at " + file);
        }
        return file;
    }

    private static String documentId(File file) {
        String path = root.toURI().relativize(file.toURI()).getPath();
        return "primary:" + (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
    }

    /**
     * Values go in DOCUMENT_COLUMNS order whatever projection the caller passed, every file is
     * typed application/octet-stream, files are flagged only for write and delete, and folders
     * only for create; the platform provider fills the requested columns by name and takes a
     * file's MIME type from its extension.
     */
    private static void addRow(MatrixCursor cursor, File file) {
        boolean dir = file.isDirectory();
        cursor.addRow(new Object[]{documentId(file), file.getName(), dir ? Document.MIME_TYPE_DIR : "application/octet-stream",
                file.length(), dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE});
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : ROOT_COLUMNS);
        cursor.newRow().add(Root.COLUMN_ROOT_ID, "primary").add(Root.COLUMN_DOCUMENT_ID, "primary:")
                .add(Root.COLUMN_TITLE, "Internal storage").add(Root.COLUMN_FLAGS, Root.FLAG_SUPPORTS_CREATE);
        return cursor;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        addRow(cursor, file(documentId));
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        File[] children = file(parentDocumentId).listFiles();
        for (File child : children != null ? children : new File[0]) {
            addRow(cursor, child);
        }
        return cursor;
    }

    /**
     * Only compares the id strings, so "primary:a/b" counts as a child of "primary:a" even when
     * neither file exists; the platform provider resolves both ids to files and checks containment
     * on those.
     */
    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        String parent = parentDocumentId.endsWith(":") || parentDocumentId.endsWith("/") ? parentDocumentId : parentDocumentId + "/";
        return documentId.startsWith(parent);
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File parent = file(parentDocumentId);
        if (!parent.isDirectory()) {
            throw new IllegalArgumentException("Parent document isn't a directory");
        }
        int dot = Document.MIME_TYPE_DIR.equals(mimeType) || displayName.lastIndexOf('.') < 0 ? displayName.length() : displayName.lastIndexOf('.');
        File file = new File(parent, displayName);
        for (int n = 1; file.exists(); n++) {
            file = new File(parent, displayName.substring(0, dot) + " (" + n + ")" + displayName.substring(dot));
        }
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) {
                throw new IllegalStateException("Failed to create " + file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create " + file, e);
        }
        return documentId(file);
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * File.delete fails on a folder that still holds files, so this throws there; the platform
     * provider deletes a folder's contents first.
     */
    @Override
    public void deleteDocument(String documentId) throws FileNotFoundException {
        File file = file(documentId);
        if (!file.delete()) {
            throw new IllegalStateException("Failed to delete " + file);
        }
    }
}
