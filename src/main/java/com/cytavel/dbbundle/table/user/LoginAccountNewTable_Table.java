/*
 * Exposes the account and date columns of login_account as DBFlow properties and resolves column
 * names to them for the adapter and for content-provider lookups.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

public final class LoginAccountNewTable_Table {
  /**
   * Lets DBFlow's content provider turn a column name into its property through getPropertyByName.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String name) {
      return getPropertyByName(name);
    }
  };

  /**
   * 登录账号
   */
  public static final Property<String> ACCOUNT = new Property<String>(LoginAccountNewTable.class, "account");

  /**
   * Typed as Date in queries, although the adapter stores the column as an INTEGER through the
   * DateConverter.
   */
  public static final Property<Date> DATE = new Property<Date>(LoginAccountNewTable.class, "date");

  public static final IProperty[] getAllColumns() {
    // Builds a new array on each call, ordered account then date like the INSERT column list.
    return new IProperty[] {ACCOUNT, DATE};
  }

  public static BaseProperty getPropertyByName(String name) {
    // quoteIfNeeded adds backticks to a bare name, so "account" and "`account`" both match; any
    // other name throws IllegalArgumentException.
    switch (QueryBuilder.quoteIfNeeded(name)) {
      case "`account`":  {
        return ACCOUNT;
      }

      case "`date`":  {
        return DATE;
      }

      default:  {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
