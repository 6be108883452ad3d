/*
 * A plain DBFlow model for one search entry, with public fields plus getters and setters for
 * keyword, address, coordinates, a valid flag, extra text and a time value. Fields left unset keep
 * Java defaults: time 0, coordinates 0.0, valid false and strings null.
 */
package com.cytavel.dbbundle.table.user;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SearchHisNewTable extends BaseModel {

  public static final String tableName = "search_his_info";

  public long time;

  public String keyword;

  public String address;

  /**
   * An unset entry also holds 0.0 here, so a zero latitude and longitude cannot be told apart from
   * a real point at 0,0.
   */
  public double latitude;

  public double longitude;

  public boolean valid;

  public String extra;

  public long getTime() {
    return time;
  }

  public void setTime(long time) {
    this.time = time;
  }

  public String getKeyword() {
    return keyword;
  }

  public void setKeyword(String keyword) {
    this.keyword = keyword;
  }

  public String getAddress() {
    return address;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setValid(boolean valid) {
    this.valid = valid;
  }

  public boolean getValid() {
    return valid;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }
}
