package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.converter.DateConverter;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in (DBFlow 4): the databases of a module and which database holds each table. */
public abstract class DatabaseHolder {
    protected final Map<Class<?>, DatabaseDefinition> databaseDefinitionMap = new LinkedHashMap<>();
    protected final Map<Class<?>, DatabaseDefinition> tableDatabaseMap = new HashMap<>();
    protected final Map<Class<?>, Object> typeConverters = new HashMap<>();

    protected DatabaseHolder() {
        typeConverters.put(Date.class, new DateConverter());
    }

    public Object getTypeConverterForClass(Class<?> clazz) {
        return typeConverters.get(clazz);
    }

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition database) {
        tableDatabaseMap.put(table, database);
        databaseDefinitionMap.put(database.getAssociatedDatabaseClassFile(), database);
    }

    public DatabaseDefinition getDatabaseForTable(Class<?> table) {
        return tableDatabaseMap.get(table);
    }

    public DatabaseDefinition getDatabase(Class<?> databaseClass) {
        return databaseDefinitionMap.get(databaseClass);
    }

    public Iterable<DatabaseDefinition> getDatabaseDefinitions() {
        return databaseDefinitionMap.values();
    }
}
