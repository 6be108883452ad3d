/*
 * Holds the DBFlow column descriptors for login_info and turns a column name back into one of
 * them. The five Property fields are shared by the adapter's writes, by its primary condition and
 * by getAllColumns, whose order matches the INSERT column list.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class LoginInfoNewTable_Table {
  /**
   * Lets a content provider resolve column names through the same lookup, so an unknown name
   * throws here as well.
   */
  public static final BaseContentProvider.PropertyConverter propertyConverter = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String columnName) {
      return LoginInfoNewTable_Table.getPropertyByName(columnName);
    }
  };

  /**
   * The field is named userId but the column is userid in lower case, and the lookup below accepts
   * only the lower-case form.
   */
  public static final Property<String> userId = new Property<String>(LoginInfoNewTable.class, "userid");

  public static final Property<String> token = new Property<String>(LoginInfoNewTable.class, "token");

  public static final Property<String> key = new Property<String>(LoginInfoNewTable.class, "key");

  public static final Property<String> ticket = new Property<String>(LoginInfoNewTable.class, "ticket");

  public static final Property<String> userNewId = new Property<String>(LoginInfoNewTable.class, "userNewId");

  public final static IProperty[] getAllColumns() {
    return new IProperty[]{userId,token,key,ticket,userNewId};
  }

  /**
   * The name is backtick-quoted first if needed, so "token" and "`token`" both return token.
   * Matching is case-sensitive: "userId" becomes "`userId`", matches no case and throws
   * IllegalArgumentException.
   */
  public static BaseProperty getPropertyByName(String columnName) {
    switch (QueryBuilder.quoteIfNeeded(columnName)) {
      case "`userid`":
        return userId;
      case "`token`":
        return token;
      case "`key`":
        return key;
      case "`ticket`":
        return ticket;
      case "`userNewId`":
        return userNewId;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }
}
