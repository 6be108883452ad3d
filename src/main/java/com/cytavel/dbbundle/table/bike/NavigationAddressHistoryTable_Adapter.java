/*
 * Maps bike_navigation_history rows to NavigationAddressHistoryTable objects for DBFlow, reading
 * and writing the model's fields directly. There are two write shapes: the insert shape leaves out
 * id so SQLite's AUTOINCREMENT assigns it, while the full shape puts id first. putColumnValues and
 * bindColumns handle the nine non-key columns and are reused by putAllValues and bindAllColumns,
 * which add id in front. updateAutoIncrement is the hook through which a new row id is written
 * back into the model, and existsInDb relies on that id being positive.
 */
package com.cytavel.dbbundle.table.bike;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.Model;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class NavigationAddressHistoryTable_Adapter extends ModelAdapter {
  /**
   * The name of this table.
   */
  @Override
  public final String getTableName() {
    return "`bike_navigation_history`";
  }

  /**
   * holder is not kept; only the definition reaches the base adapter.
   */
  public NavigationAddressHistoryTable_Adapter(DatabaseHolder holder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<NavigationAddressHistoryTable> getModelClass() {
    return NavigationAddressHistoryTable.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return NavigationAddressHistoryTable_Table.getAllProperties();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return NavigationAddressHistoryTable_Table.getPropertyByName(columnName);
  }

  @Override
  public final String getCreationQuery() {
    // The poi column is spelled poiID here, unlike the model field poiId; every query, binding and
    // cursor lookup below must use poiID.
    return "CREATE TABLE IF NOT EXISTS `bike_navigation_history`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`address` TEXT,`name` TEXT,`adcode` TEXT,`district` TEXT,`poiID` TEXT,`typeCode` TEXT,`lat` REAL,`lng` REAL,`uuid` TEXT);";
  }

  /**
   * Converts through longValue, so an Integer 42 and a Long 42 both store 42.
   */
  public final void setIdValue(NavigationAddressHistoryTable model, Number value) {
    model.id = value.longValue();
  }

  /**
   * Returns id boxed as a Long.
   */
  public final Number getIdValue(NavigationAddressHistoryTable model) {
    return model.id;
  }

  /**
   * Writes only the nine non-key columns, so the result fits an insert where SQLite chooses id;
   * null strings become explicit NULLs, and lat and lng are always written.
   */
  public final void putColumnValues(ContentValues contentValues,
      NavigationAddressHistoryTable model) {
    if (null != model.address) {
      contentValues.put(NavigationAddressHistoryTable_Table.addressProperty.getCursorKey(), model.address);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.addressProperty.getCursorKey());
    }
    if (null != model.name) {
      contentValues.put(NavigationAddressHistoryTable_Table.nameProperty.getCursorKey(), model.name);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.nameProperty.getCursorKey());
    }
    if (null != model.adcode) {
      contentValues.put(NavigationAddressHistoryTable_Table.adcodeProperty.getCursorKey(), model.adcode);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.adcodeProperty.getCursorKey());
    }
    if (null != model.district) {
      contentValues.put(NavigationAddressHistoryTable_Table.districtProperty.getCursorKey(), model.district);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.districtProperty.getCursorKey());
    }
    if (null != model.poiId) {
      contentValues.put(NavigationAddressHistoryTable_Table.poiIdProperty.getCursorKey(), model.poiId);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.poiIdProperty.getCursorKey());
    }
    if (null != model.typeCode) {
      contentValues.put(NavigationAddressHistoryTable_Table.typeCodeProperty.getCursorKey(), model.typeCode);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.typeCodeProperty.getCursorKey());
    }
    contentValues.put(NavigationAddressHistoryTable_Table.latProperty.getCursorKey(), model.lat);
    contentValues.put(NavigationAddressHistoryTable_Table.lngProperty.getCursorKey(), model.lng);
    if (null != model.uuid) {
      contentValues.put(NavigationAddressHistoryTable_Table.uuidProperty.getCursorKey(), model.uuid);
    } else {
      contentValues.putNull(NavigationAddressHistoryTable_Table.uuidProperty.getCursorKey());
    }
  }

  /**
   * Adds id ahead of the nine other columns, giving the full ten-column set.
   */
  public final void putAllValues(ContentValues values, NavigationAddressHistoryTable model) {
    values.put(NavigationAddressHistoryTable_Table.idProperty.getCursorKey(), model.id);
    putColumnValues(values, model);
  }

  /**
   * Binds the nine non-key columns to placeholders startIndex+1 through startIndex+9, in the order
   * of the insert column list. With startIndex 0 they fill the nine ? of getInsertStatementQuery;
   * with startIndex 1, as bindAllColumns passes, address lands on ? 2 and uuid on ? 10.
   */
  public final void bindColumns(DatabaseStatement statement, NavigationAddressHistoryTable model,
      int startIndex) {
    if (null != model.address) {
      statement.bindString(startIndex + 1, model.address);
    } else {
      statement.bindNull(startIndex + 1);
    }
    if (null != model.name) {
      statement.bindString(startIndex + 2, model.name);
    } else {
      statement.bindNull(startIndex + 2);
    }
    if (null != model.adcode) {
      statement.bindString(startIndex + 3, model.adcode);
    } else {
      statement.bindNull(startIndex + 3);
    }
    if (null != model.district) {
      statement.bindString(startIndex + 4, model.district);
    } else {
      statement.bindNull(startIndex + 4);
    }
    if (null != model.poiId) {
      statement.bindString(startIndex + 5, model.poiId);
    } else {
      statement.bindNull(startIndex + 5);
    }
    if (null != model.typeCode) {
      statement.bindString(startIndex + 6, model.typeCode);
    } else {
      statement.bindNull(startIndex + 6);
    }
    // Doubles are bound with no null path, so an unset coordinate is stored as 0.0, not NULL.
    statement.bindDouble(startIndex + 7, model.lat);
    statement.bindDouble(startIndex + 8, model.lng);
    if (null != model.uuid) {
      statement.bindString(startIndex + 9, model.uuid);
    } else {
      statement.bindNull(startIndex + 9);
    }
  }

  /**
   * id takes ? 1 of the ten-placeholder compiled statement, so the rest start at offset 1;
   * changing either number shifts every column by one place.
   */
  public final void bindAllColumns(DatabaseStatement statement, NavigationAddressHistoryTable model) {
    statement.bindLong(1, model.id);
    bindColumns(statement, model, 1);
  }

  /**
   * Looks up each column by name, so column order in the cursor does not matter; a missing column
   * (-1) or a NULL resets the field to 0 or null.
   */
  public final void loadColumns(Cursor cursor, NavigationAddressHistoryTable model) {
    int index_id = cursor.getColumnIndex("id");
    if(index_id != -1 && !cursor.isNull(index_id)) {
      model.id = cursor.getLong(index_id);
    } else {
      model.id = 0;
    }
    int index_address = cursor.getColumnIndex("address");
    if(index_address != -1 && !cursor.isNull(index_address)) {
      model.address = cursor.getString(index_address);
    } else {
      model.address = null;
    }
    int index_name = cursor.getColumnIndex("name");
    if(index_name != -1 && !cursor.isNull(index_name)) {
      model.name = cursor.getString(index_name);
    } else {
      model.name = null;
    }
    int index_adcode = cursor.getColumnIndex("adcode");
    if(index_adcode != -1 && !cursor.isNull(index_adcode)) {
      model.adcode = cursor.getString(index_adcode);
    } else {
      model.adcode = null;
    }
    int index_district = cursor.getColumnIndex("district");
    if(index_district != -1 && !cursor.isNull(index_district)) {
      model.district = cursor.getString(index_district);
    } else {
      model.district = null;
    }
    // Uses the database spelling poiID, not the field name.
    int index_poiId = cursor.getColumnIndex("poiID");
    if(index_poiId != -1 && !cursor.isNull(index_poiId)) {
      model.poiId = cursor.getString(index_poiId);
    } else {
      model.poiId = null;
    }
    int index_typeCode = cursor.getColumnIndex("typeCode");
    if(index_typeCode != -1 && !cursor.isNull(index_typeCode)) {
      model.typeCode = cursor.getString(index_typeCode);
    } else {
      model.typeCode = null;
    }
    int index_lat = cursor.getColumnIndex("lat");
    if(index_lat != -1 && !cursor.isNull(index_lat)) {
      model.lat = cursor.getDouble(index_lat);
    } else {
      model.lat = 0;
    }
    int index_lng = cursor.getColumnIndex("lng");
    if(index_lng != -1 && !cursor.isNull(index_lng)) {
      model.lng = cursor.getDouble(index_lng);
    } else {
      model.lng = 0;
    }
    int index_uuid = cursor.getColumnIndex("uuid");
    if(index_uuid != -1 && !cursor.isNull(index_uuid)) {
      model.uuid = cursor.getString(index_uuid);
    } else {
      model.uuid = null;
    }
  }

  /**
   * An id of 0 or less returns false without querying, so an unsaved model is reported absent at
   * no cost; a positive id runs a COUNT query on that id.
   */
  public final boolean existsInDb(NavigationAddressHistoryTable model, DatabaseWrapper wrapper) {
    return model.id > 0 && new Select(Method.count()).from(NavigationAddressHistoryTable.class)
    .where(getIdCondition(model)).count(wrapper) > 0;
  }

  /**
   * Matches on id alone, the table's only key.
   */
  public final ConditionGroup getIdCondition(NavigationAddressHistoryTable model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(NavigationAddressHistoryTable_Table.idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Ten placeholders including id, filled by bindAllColumns through bindToStatement.
    return "INSERT INTO `bike_navigation_history`(`id`,`address`,`name`,`adcode`,`district`,`poiID`,`typeCode`,`lat`,`lng`,`uuid`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Nine placeholders without id so SQLite assigns it; bindColumns with startIndex 0 fills them.
    return "INSERT INTO `bike_navigation_history`(`address`,`name`,`adcode`,`district`,`poiID`,`typeCode`,`lat`,`lng`,`uuid`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  public final NavigationAddressHistoryTable createInstance() {
    return new NavigationAddressHistoryTable();
  }

  @Override
  public void bindToContentValues(ContentValues values, Model model) {
    putAllValues(values, (NavigationAddressHistoryTable) model);
  }

  /**
   * Uses the nine-column set without id, unlike bindToContentValues above.
   */
  @Override
  public void bindToInsertValues(ContentValues values, Model model) {
    putColumnValues(values, (NavigationAddressHistoryTable) model);
  }

  @Override
  public void bindToInsertStatement(DatabaseStatement statement, Model model, int start) {
    bindColumns(statement, (NavigationAddressHistoryTable) model, start);
  }

  @Override
  public void bindToStatement(DatabaseStatement statement, Model model) {
    bindAllColumns(statement, (NavigationAddressHistoryTable) model);
  }

  @Override
  public void loadFromCursor(Cursor cursor, Model model) {
    loadColumns(cursor, (NavigationAddressHistoryTable) model);
  }

  @Override
  public boolean exists(Model model, DatabaseWrapper wrapper) {
    return existsInDb((NavigationAddressHistoryTable) model, wrapper);
  }

  @Override
  public ConditionGroup getPrimaryConditionClause(Model model) {
    return getIdCondition((NavigationAddressHistoryTable) model);
  }

  @Override
  public Model newInstance() {
    return createInstance();
  }

  @Override
  public void updateAutoIncrement(Model model, Number id) {
    // Writes a newly assigned row id back into the model, so later existence checks and key
    // clauses see it.
    setIdValue((NavigationAddressHistoryTable) model, id);
  }

  @Override
  public Number getAutoIncrementingId(Model model) {
    return getIdValue((NavigationAddressHistoryTable) model);
  }

  /**
   * Must match the id column in the creation query.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }
}
