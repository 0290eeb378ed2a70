/*
 * Opens the storage backend named by Storage.type in storage.yml (mysql, sqlite or yaml), prepares
 * its tables and closes it on shutdown. connect builds one MySQL connection, one SQLite database
 * per table, or the YAML bases file, then calls createTables to create the bases and flags tables
 * and add later columns. A configuration problem logs a caution, calls the core's onDisable and
 * returns false. executeUpdate and executeUpdateOn discard statement errors, which the column
 * migrations rely on. disconnect reads Storage.type again to pick what to close.
 */
package me.ulrich.lands.storage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import me.ulrich.clans.Clans;
import me.ulrich.lands.Lands;
import me.ulrich.lands.storage.sql.AbstractSqlDatabase;
import me.ulrich.lands.storage.sql.MySqlDatabase;
import me.ulrich.lands.storage.sql.SqliteDatabase;

public class DatabaseManager {

    /**
     * Used only when Storage.type is mysql; this one connection serves both tables.
     */
    private MySqlDatabase database;
    /**
     * SQLite databases keyed by table name, one per table, filled by connect; createTables and
     * executeUpdateOn look tables up here, so a name with no entry gives null.
     */
    private Map<String, AbstractSqlDatabase> databases = new HashMap<>();

    public static DatabaseManager getInstance(){
        // Returns the instance held by the Lands core rather than creating one.
        return Lands.getCore().getDatabaseManager();
    }

    public MySqlDatabase getDatabase() {
        return database;
    }

    public Map<String, AbstractSqlDatabase> getDatabases() {
        return this.databases;
    }

    public void setDatabases(Map<String, AbstractSqlDatabase> databases) {
        this.databases = databases;
    }

    public void setDatabase(MySqlDatabase database) {
        this.database = database;
    }

    public void disconnect() {
        // Any exception while closing is swallowed without a log, so shutdown carries on.
        try {
            // Storage.type is compared case-insensitively, as in connect, so "MySQL" and "mysql"
            // choose the same branch.
            if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
                getDatabase().disconnect();
            } else if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")){
                for(Map.Entry<String, AbstractSqlDatabase> d : getDatabases().entrySet()){
                    // Each SQLite database is closed on its own because every table has a separate
                    // one.
                    d.getValue().close();
                }
            } else {
                if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")){
                    //nothing to disconnect
                }
            }
        } catch (Exception e) {

        }
    }

    public boolean connect() {
        if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
            try {
                // Host, base and user must be non-empty and port at least 1; the password is not
                // checked, so an empty one passes.
                if (ConfigFile.getStorageConfig().getString("Storage.mysql.host") == null || ConfigFile.getStorageConfig().getString("Storage.mysql.host").isEmpty() ||
                        ConfigFile.getStorageConfig().getInt("Storage.mysql.port") < 1 ||
                        ConfigFile.getStorageConfig().getString("Storage.mysql.base") == null || ConfigFile.getStorageConfig().getString("Storage.mysql.base").isEmpty() ||
                        ConfigFile.getStorageConfig().getString("Storage.mysql.user") == null || ConfigFile.getStorageConfig().getString("Storage.mysql.user").isEmpty()) {
                    System.out.println(Lands.getCore().getLogPrefix() + ">CAUTION< Empty rows in storage.yml with Storage>mysql. please change this and reload the server!");
                    // The plugin is disabled through the core before false is returned, so the
                    // caller only has to stop on false.
                    Lands.getCore().onDisable();
                    return false;
                }
                System.out.println(Lands.getCore().getLogPrefix() + "Storage type: MYSQL");
                String url = "jdbc:mysql://" + ConfigFile.getStorageConfig().getString("Storage.mysql.host") + ":" +
                ConfigFile.getStorageConfig().getInt("Storage.mysql.port") + "/" + ConfigFile.getStorageConfig().getString("Storage.mysql.base");
                setDatabase(new MySqlDatabase(url, ConfigFile.getStorageConfig().getString("Storage.mysql.user"), ConfigFile.getStorageConfig().getString("Storage.mysql.pass")));
                // A false result from the wrapper's connect takes the same
                // disable-and-return-false path as bad settings.
                if(!getDatabase().connect()){
                    System.out.println(Lands.getCore().getLogPrefix() + ">CAUTION< Connection not found, edit rows in Storage>mysql and reload the server!");
                    Lands.getCore().onDisable();
                    return false;
                }
                System.out.println(Lands.getCore().getLogPrefix() + "Successfully connected to database!");
            } catch (Exception e){
                // An exception in this block is only printed; control then reaches createTables
                // and the method returns true.
                e.printStackTrace();
            }

        } else {
            if (ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")) {
                try {
                    System.out.println(Lands.getCore().getLogPrefix() + "Storage type: SQLITE");
                    // Both configured table names serve as SQLite database names in the data
                    // folder and as keys in databases, which is how createTables and
                    // executeUpdateOn later find the right one.
                    String tableBases = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                    String tableFlags = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
                    SqliteDatabase sqlBases = new SqliteDatabase(tableBases, Lands.getCore().getDataFolder());
                    sqlBases.initialize();
                    getDatabases().put(tableBases, sqlBases);
                    SqliteDatabase sqlFlags = new SqliteDatabase(tableFlags, Lands.getCore().getDataFolder());
                    sqlFlags.initialize();
                    getDatabases().put(tableFlags, sqlFlags);

                    // Returns false only when neither database reports a connection; if one of the
                    // two connects, setup goes on.
                    if(!(getDatabases().get(tableBases).isConnected()) && !(getDatabases().get(tableFlags).isConnected())){
                        System.out.println(Lands.getCore().getLogPrefix() + ">CAUTION< Connection not found, edit rows in Storage and reload the server!");
                        Lands.getCore().onDisable();
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                } else {
                    if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")){
                        try {
                            System.out.println(Lands.getCore().getLogPrefix() + "Storage type: YAML");
                            // Registers the bases file now, since loadFiles does not include it.
                            ConfigFile.loadYamlStorage();
                            // Checks the newly registered bases entry; YAML storage has no tables,
                            // so createTables does nothing for it.
                            if(ConfigFile.getBasesConfig() == null){
                                System.out.println(Lands.getCore().getLogPrefix() + ">CAUTION< Connection not found, edit rows in Storage and reload the server!");
                                Lands.getCore().onDisable();
                                return false;
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        // Any other value, including a misspelled one, stops the plugin.
                        System.out.println(Lands.getCore().getLogPrefix() + ">CAUTION< ERROR, Change in config.yml the type of storage to mysql, sqlite or yaml!");
                        Lands.getCore().onDisable();
                        return false;
                    }
                }
            }
            // Reached by every branch that did not return false, including those where an
            // exception was printed.
            createTables();
            return true;
    }



    /**
     * Creates the bases and flags tables if absent, then applies each added column as a separate
     * ALTER, each step in its own try so one failure does not stop the rest. The ALTERs go through
     * executeUpdate or executeUpdateOn, which drop errors, so on later starts an ALTER that meets
     * an existing column or key fails quietly and each step acts as a one-time migration.
     */
    private void createTables() {
        if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("mysql")) {
            try {
                String base = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                // Bases table: id, type, owner, chunk, world, spawn, extensions, members,
                // banned_members and claim_date, all nullable, with id unique so each land id
                // appears at most once.
                String sql = "CREATE TABLE IF NOT EXISTS `" + base + "` ( `id` VARCHAR(2552) NULL DEFAULT NULL , `type` VARCHAR(255) NULL DEFAULT NULL , " +
                        "`owner` VARCHAR(255) NULL DEFAULT NULL , `chunk` VARCHAR(255) NULL DEFAULT NULL , `world` VARCHAR(255) NULL DEFAULT NULL , " +
                        "`spawn` VARCHAR(255) NULL DEFAULT NULL , `extensions` TEXT NULL DEFAULT NULL , `members` TEXT NULL DEFAULT NULL , `banned_members` TEXT NULL DEFAULT NULL , " +
                        "`claim_date` VARCHAR(255) NULL DEFAULT NULL , UNIQUE (`id`)) ENGINE = InnoDB DEFAULT CHARSET=latin1;";
                getDatabase().executeUpdate(true, sql);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to create tables...");
            }
            try{
                String base = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                // Any error from this statement, such as the key already existing, is discarded by
                // executeUpdate.
                executeUpdate("ALTER TABLE `" + base + "` ADD UNIQUE KEY `id` (`id`);");
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                String base = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                // points goes after claim_date with default 0, so rows already present get 0 when
                // the column is added.
                executeUpdate("ALTER TABLE `" + base + "` ADD `points` INT(11) NOT NULL DEFAULT '0' AFTER `claim_date`;");
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                String table = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
                // 23 flag columns, each TINYINT(1) NOT NULL DEFAULT 1, so a row inserted with only
                // id has every flag switched on.
                String sql = "CREATE TABLE IF NOT EXISTS `" + table + "` ( `id` VARCHAR(255) NOT NULL , `pvp` TINYINT(1) NOT NULL DEFAULT '1' , `useenderchest` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`usechest` TINYINT(1) NOT NULL DEFAULT '1' , `useanvil` TINYINT(1) NOT NULL DEFAULT '1' , `useenchantingtable` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`usecraftingtable` TINYINT(1) NOT NULL DEFAULT '1' , `usehopper` TINYINT(1) NOT NULL DEFAULT '1' , `usebeacon` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`usedoor` TINYINT(1) NOT NULL DEFAULT '1' , `memberbuild` TINYINT(1) NOT NULL DEFAULT '1' , `memberbreak` TINYINT(1) NOT NULL DEFAULT '1' , `naturalmobspawn` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`spawnermobspawn` TINYINT(1) NOT NULL DEFAULT '1' , `eggmobspawn` TINYINT(1) NOT NULL DEFAULT '1' , `useenderpearl` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`leafdecay` TINYINT(1) NOT NULL DEFAULT '1' , `firespread` TINYINT(1) NOT NULL DEFAULT '1' , `lavaflow` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`waterflow` TINYINT(1) NOT NULL DEFAULT '1' , `piston` TINYINT(1) NOT NULL DEFAULT '1' , `tnt` TINYINT(1) NOT NULL DEFAULT '1' , " +
                        "`mobgrief` TINYINT(1) NOT NULL DEFAULT '1' , `mobdamage` TINYINT(1) NOT NULL DEFAULT '1' , UNIQUE (`id`)) ENGINE = InnoDB;";
                getDatabase().executeUpdate(true, sql);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to create tables...");
            }
            try{
                String table = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
                // useextrastorage is placed after mobdamage with default 1, so rows already
                // present have it on.
                executeUpdate("ALTER TABLE `" + table + "` ADD `useextrastorage` TINYINT(1) NOT NULL DEFAULT '1' AFTER `mobdamage`;");
            } catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Logs a row count for each name in Storage.tables; on MySQL every name is queried
                // through the single connection.
                for(String table: ConfigFile.getStorageConfig().getStringList("Storage.tables")) {
                    ResultSet rs = getDatabase().query("SELECT count(*) as count FROM `" + table + "`");
                    if (rs != null && rs.next()) {
                        // count is the alias given to count(*) in the query.
                        int count = rs.getInt("count");
                        System.out.println(Lands.getCore().getLogPrefix() + "- Found " + count + " records in table " + table + ".");
                    }
                    // Closing the result set also closes its statement.
                    rs.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to count records of table.");
            }
        } else {
            if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("sqlite")) {
                try {
                    String base = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                    // Same columns as the MySQL bases table, without the ENGINE and charset
                    // clauses that SQLite does not accept.
                    getDatabases().get(base).executeUpdate(true, "CREATE TABLE IF NOT EXISTS `" + base + "` ( `id` VARCHAR(2552) NULL DEFAULT NULL , `type` VARCHAR(255) NULL DEFAULT NULL , " +
                            "`owner` VARCHAR(255) NULL DEFAULT NULL , `chunk` VARCHAR(255) NULL DEFAULT NULL , `world` VARCHAR(255) NULL DEFAULT NULL , " +
                            "`spawn` VARCHAR(255) NULL DEFAULT NULL , `extensions` TEXT NULL DEFAULT NULL , `members` TEXT NULL DEFAULT NULL , `banned_members` TEXT NULL DEFAULT NULL , " +
                            "`claim_date` VARCHAR(255) NULL DEFAULT NULL , UNIQUE (`id`));");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to create tables...");
                }
                try {
                    String base = ConfigFile.getStorageConfig().getString("Storage.databases.bases");
                    // SQLite's ALTER TABLE ADD COLUMN has no AFTER clause, so points is appended
                    // at the end; the statement runs on the database stored under the bases table
                    // name.
                    executeUpdateOn("ALTER TABLE `" + base + "` ADD `points` INT(11) NOT NULL DEFAULT '0';", base);
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    String table = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
                    getDatabases().get(table).executeUpdate(true, "CREATE TABLE IF NOT EXISTS `" + table + "` ( `id` VARCHAR(255) NOT NULL , `pvp` TINYINT(1) NOT NULL DEFAULT '1' , `useenderchest` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`usechest` TINYINT(1) NOT NULL DEFAULT '1' , `useanvil` TINYINT(1) NOT NULL DEFAULT '1' , `useenchantingtable` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`usecraftingtable` TINYINT(1) NOT NULL DEFAULT '1' , `usehopper` TINYINT(1) NOT NULL DEFAULT '1' , `usebeacon` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`usedoor` TINYINT(1) NOT NULL DEFAULT '1' , `memberbuild` TINYINT(1) NOT NULL DEFAULT '1' , `memberbreak` TINYINT(1) NOT NULL DEFAULT '1' , `naturalmobspawn` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`spawnermobspawn` TINYINT(1) NOT NULL DEFAULT '1' , `eggmobspawn` TINYINT(1) NOT NULL DEFAULT '1' , `useenderpearl` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`leafdecay` TINYINT(1) NOT NULL DEFAULT '1' , `firespread` TINYINT(1) NOT NULL DEFAULT '1' , `lavaflow` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`waterflow` TINYINT(1) NOT NULL DEFAULT '1' , `piston` TINYINT(1) NOT NULL DEFAULT '1' , `tnt` TINYINT(1) NOT NULL DEFAULT '1' , " +
                            "`mobgrief` TINYINT(1) NOT NULL DEFAULT '1' , `mobdamage` TINYINT(1) NOT NULL DEFAULT '1' , UNIQUE (`id`));");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to create tables...");
                }
                try{
                    String table = ConfigFile.getStorageConfig().getString("Storage.databases.flags");
                    // Runs on the database stored under the flags table name; with no AFTER clause
                    // the column is appended last.
                    executeUpdateOn("ALTER TABLE `" + table + "` ADD `useextrastorage` TINYINT(1) NOT NULL DEFAULT '1';", table);
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    for(String table: ConfigFile.getStorageConfig().getStringList("Storage.tables")) {
                        // Each listed name must equal one of the two keys in databases; any other
                        // name gets null here, and the exception is logged as a count error, which
                        // ends the loop for the remaining names.
                        ResultSet rs = getDatabases().get(table).query("SELECT count(*) as count FROM `" + table + "`");
                        if (rs != null && rs.next()) {
                            int count = rs.getInt("count");
                            System.out.println(Lands.getCore().getLogPrefix() + "- Found " + count + " records in table " + table + ".");
                        }
                        // Left open, the read would hold the file's lock, and a later connection
                        // (after /uland reload) could not write.
                        rs.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println(Lands.getCore().getLogPrefix() + "- ERROR to count records of table.");
                }
            } else {
                if(ConfigFile.getStorageConfig().getString("Storage.type").equalsIgnoreCase("yaml")){
                    //nothing to create
                }
            }
        }
    }

    /**
     * Runs sql on the MySQL connection and blocks until it completes; every Throwable is
     * discarded, which lets migration statements fail quietly once already applied.
     */
    public void executeUpdate(String sql) {
        try{
            getDatabase().executeUpdateBlocking(sql);
        } catch (Throwable e){

        }
    }

    /**
     * Like executeUpdate but on the SQLite database stored under table; a table with no entry
     * gives null, and that failure is discarded too.
     */
    public void executeUpdateOn(String sql, String table) {
        try{
            getDatabases().get(table).executeUpdateBlocking(sql);
        } catch (Throwable e){

        }
    }



    /**
     * Closes the result set before its statement, each only when non-null; a failure on the first
     * is logged as SEVERE through the Clans core logger and does not keep the second from closing.
     */
    public void closeResources(ResultSet resultSet, PreparedStatement preparedStatement) {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (SQLException ex) {
                Clans.getCore().getLogger().log(Level.SEVERE, "SQLException on cleanup", ex);
            }
        }
        if (preparedStatement != null) {
            try {
                preparedStatement.close();
            } catch (SQLException ex) {
                Clans.getCore().getLogger().log(Level.SEVERE, "SQLException on cleanup", ex);
            }
        }
    }

}
