/*
 * Opens one connection lazily and shares it with every caller for the rest of the process.
 * getConnection is synchronized so that two first calls cannot both open it.
 */
package org.zenvevex.neshan.tools.database;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Scanner;

import org.h2gis.functions.factory.H2GISFunctions;

/**
 * The shared connection to the app's spatial database, an H2 file in the database folder. On first
 * open the H2GIS functions are loaded and the script in assets makes the schema and its data.
 */
public class DatabaseConnector {

    private static final String DATABASE_NAME = "neshan";
    private static final String SCRIPT_ASSET = "database.sql";

    private static Connection connection;

    public static synchronized Connection getConnection(Context context) throws SQLException {
        if (connection == null) {
            File file = context.getDatabasePath(DATABASE_NAME);
            // H2 stores the database under this name plus ".mv.db". Checking for that file before
            // connecting tells a fresh install from a reopen, since connecting first would create
            // the file.
            boolean firstOpen = !new File(file.getPath() + ".mv.db").exists();
            file.getParentFile().mkdirs();
            try {
                Class.forName("org.h2.Driver");
                connection = DriverManager.getConnection("jdbc:h2:" + file.getAbsolutePath());
                if (firstOpen) {
                    H2GISFunctions.load(connection);
                    try (InputStream script = context.getAssets().open(SCRIPT_ASSET)) {
                        // With the \A delimiter, next() returns the whole script at once, and it
                        // is executed as a single statement string.
                        connection.createStatement().execute(new Scanner(script, "UTF-8").useDelimiter("\\A").next());
                    }
                }
            } catch (ClassNotFoundException | IOException e) {
                throw new SQLException(e);
            }
        }
        return connection;
    }
}
