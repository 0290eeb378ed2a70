package me.ulrich.lands.storage.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import me.ulrich.lands.Lands;

import org.bukkit.Bukkit;

/**
 * A MySQL (or MariaDB) database reached through one JDBC connection to the given jdbc:mysql URL.
 */
public class MySqlDatabase {

    private final String url;
    private final String user;
    private final String pass;
    private Connection connection;

    public MySqlDatabase(String url, String user, String pass) {
        this.url = url;
        this.user = user;
        this.pass = pass;
    }

    /**
     * False, with the reason logged, when the connection cannot be made.
     */
    public boolean connect() {
        try {
            connection = DriverManager.getConnection(url, user, pass);
            return true;
        } catch (SQLException e) {
            System.out.println(Lands.getCore().getLogPrefix() + "MySQL: " + e.getMessage());
            return false;
        }
    }

    public void disconnect() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the statement on the calling thread and throws its error. Every caller passes true
     * (sync); the statement finishes before this returns either way.
     */
    public void executeUpdate(boolean sync, String sql) throws SQLException {
        executeUpdateBlocking(sql);
    }

    public void executeUpdateBlocking(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    /**
     * Closing the returned result set also closes its statement.
     */
    public ResultSet query(String sql) throws SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }

    /**
     * A statement for the caller to fill in and run, for example through executeUpdateAsync.
     */
    public PreparedStatement prepare(String sql) throws SQLException {
        return connection.prepareStatement(sql);
    }

    /**
     * Runs the filled-in statement in an async task and closes it; an error is printed.
     */
    public void executeUpdateAsync(PreparedStatement statement) {
        Bukkit.getScheduler().runTaskAsynchronously(Lands.getCore(), () -> {
            try {
                statement.executeUpdate();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                try {
                    statement.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
