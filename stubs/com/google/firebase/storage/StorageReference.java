// Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.endsWith("/") ? path + child : path + "/" + child);
    }

    // Reads the stream to its end and keeps the bytes under this path.
    public UploadTask putStream(InputStream stream) {
        // The whole stream is read and written on the caller's thread before this returns, unlike
        // Firebase Storage, whose upload runs in the background.
        File file = storage.fileFor(path);
        long count = 0;
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    count += read;
                }
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(count)));
    }

    /**
     * The token comes from bucket and path alone, so every call gives the same URL, unlike
     * Firebase Storage, which keeps the token with the stored object.
     */
    public Task<Uri> getDownloadUrl() {
        File file = storage.fileFor(path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        // The storage host's form: /v0/b/<bucket>/o/<name with its slashes encoded>?alt=media&token=...
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.getBucket()
                + "/o/" + Uri.encode(path.substring(1)) + "?alt=media&token="
                + UUID.nameUUIDFromBytes((storage.getBucket() + path).getBytes())));
    }
}
