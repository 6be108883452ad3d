/*
 * Models one entry of the `search_his` table: a named place with address, coordinates, user, area
 * and city codes, POI id, type, distance and time. Address_Adapter reads and writes it through the
 * getters and setters, except adName, which it accesses as a field. setType and setDistance return
 * this so calls can be chained; the other setters return nothing.
 */
package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Address extends BaseModel {

    public static final String TABLE_NAME = "search_his";

    /**
     * Auto-increment primary key. A value of 0 or less means the row was never saved: rowExists
     * answers false without querying, and the key column is left out of plain inserts.
     */
    public long id;

    public String name;

    public String address;

    /**
     * lat and lng are primitive doubles, so NULL or missing columns read back as 0.0.
     */
    public double lat;

    public double lng;

    public String userId;

    public String adCode;

    /**
     * Has no getter or setter; the adapter reads and assigns this field directly.
     */
    public String adName;

    public String cityCode;

    public String cityName;

    public String poiId;

    public String type;

    /**
     * A NULL distance reads back as 0.
     */
    public int distance;

    /**
     * A boxed Long, so a missing time is stored and read as SQL NULL, distinct from 0.
     */
    public Long time;

    public String getType() {
        return type;
    }

    public Address setType(String type) {
        this.type = type;
        return this;
    }

    public int getDistance() {
        return distance;
    }

    public Address setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
