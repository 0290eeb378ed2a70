package me.ulrich.lands.storage.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import me.ulrich.lands.Lands;

/**
 * One SQLite database file per table: &lt;data folder&gt;/&lt;table&gt;.db.
 */
public class SqliteDatabase extends AbstractSqlDatabase {

    private final File file;

    public SqliteDatabase(String table, File dataFolder) {
        this.file = new File(dataFolder, table + ".db");
    }

    /**
     * Creates the data folder if needed and opens the database. A failure is logged and leaves
     * isConnected() false.
     */
    public void initialize() {
        try {
            file.getParentFile().mkdirs();
            connect();
        } catch (SQLException e) {
            System.out.println(Lands.getCore().getLogPrefix() + "SQLite " + file.getName() + ": " + e.getMessage());
        }
    }

    @Override
    public Connection connect() throws SQLException {
        if (!isConnected()) {
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
        }
        return connection;
    }
}
