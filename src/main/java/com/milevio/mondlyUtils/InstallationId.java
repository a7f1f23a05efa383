package com.milevio.mondlyUtils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

/**
 * The installation id kept in a file: read when the file holds one, otherwise a new random UUID
 * that is written there.
 */
public class InstallationId {
    private static final String TAG = "InstallationId";
    private final File mFile;

    public InstallationId(File file) {
        mFile = file;
    }

    public String get() {
        // The lock is on the class because ParseInstallation makes a new InstallationId on every
        // call, so two callers can't each write a different id.
        synchronized (InstallationId.class) {
            try (BufferedReader reader = new BufferedReader(new FileReader(mFile))) {
                String id = reader.readLine();
                // A missing file, an empty first line or a blank first line all lead to a new id.
                if (id != null && !id.trim().isEmpty()) {
                    return id.trim();
                }
            } catch (IOException e) {
                // No id kept yet
            }

            String id = UUID.randomUUID().toString();
            try (FileWriter writer = new FileWriter(mFile)) {
                writer.write(id);
            } catch (IOException e) {
                // If the write fails, this id is still returned, and the next call makes another.
                Log.e(TAG, "Could not keep the installation id", e);
            }
            return id;
        }
    }
}
