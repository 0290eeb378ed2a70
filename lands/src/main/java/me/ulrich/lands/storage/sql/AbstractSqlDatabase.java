package me.ulrich.lands.storage.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A database reached through one JDBC connection, which the subclass opens in connect().
 */
public abstract class AbstractSqlDatabase {

    protected Connection connection;

    /**
     * Returns the open connection, opening it first when there is none or it was closed.
     */
    public abstract Connection connect() throws SQLException;

    public boolean isConnected() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    public void close() {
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
        try (Statement statement = connect().createStatement()) {
            statement.executeUpdate(sql);
        }
    }

    /**
     * Closing the returned result set also closes its statement.
     */
    public ResultSet query(String sql) throws SQLException {
        PreparedStatement statement = connect().prepareStatement(sql);
        statement.closeOnCompletion();
        return statement.executeQuery();
    }
}
