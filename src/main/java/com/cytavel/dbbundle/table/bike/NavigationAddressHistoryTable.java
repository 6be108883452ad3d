/*
 * Plain model for one row of bike_navigation_history: an id assigned by the database, text fields
 * describing a place, and its lat and lng coordinates. Fields other than id are package-private,
 * so NavigationAddressHistoryTable_Adapter in this package reads and writes them directly without
 * the accessors.
 */
package com.cytavel.dbbundle.table.bike;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NavigationAddressHistoryTable extends BaseModel {
    /**
     * Matches the table name used in the adapter's SQL.
     */
    static final String tableName = "bike_navigation_history";

    /**
     * 0 marks a model that has no row yet: the adapter's existsInDb treats any id of 0 or below as
     * absent, and the AUTOINCREMENT column supplies the real value on insert.
     */
    public long id = 0;

    String address;
    String name;
    String adcode;
    String district;
    String poiId;
    String typeCode;
    /**
     * Stored as REAL; a NULL or missing column loads back as 0, which cannot be told apart from a
     * real zero coordinate.
     */
    double lat;
    double lng;
    String uuid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
