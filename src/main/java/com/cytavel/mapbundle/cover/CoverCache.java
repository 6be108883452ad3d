/*
 * Holds every map cover item in one id-keyed map that all callers share through a single lazily
 * created instance. Items go in with putItem and come out one at a time by id, or as filtered
 * lists by kind (checked with instanceof) or by tag. The removal methods walk the map with its
 * iterator and drop only items whose isRemovable() is true. They filter by kind, by tag, and by a
 * list of ids to keep. The map itself is created on the first putItem, so every read or removal
 * before that returns null or does nothing.
 */
package com.cytavel.mapbundle.cover;

import android.text.TextUtils;

import com.cytavel.mapbundle.cover.circle.CoverCircleItem;
import com.cytavel.mapbundle.cover.data.CoverType;
import com.cytavel.mapbundle.cover.marker.MarkerItem;
import com.cytavel.mapbundle.cover.polygon.PolygonItem;
import com.cytavel.mapbundle.cover.polyline.PolylineItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * covers 数据存储中心
 */
public class CoverCache {
    /**
     * Created on the first getInstance call and then returned to every later caller, so all of
     * them read and change the same map.
     */
    private static CoverCache instance;

    public static CoverCache getInstance() {
        if (instance == null) {
            instance = new CoverCache();
        }
        return instance;
    }

    /**
     * Maps item id to item. It stays null until the first putItem, and each method checks for that
     * case first.
     */
    private HashMap<String, ICoverItem> items;

    public void putItem(String id, ICoverItem item) {
        if (items == null) {
            items = new HashMap<>();
        }

        // If the id is already present and the old item is removable, it is dropped first. The put
        // below then maps the id to the new item either way.
        if (items.containsKey(id)) {
            removeRemovableItem(id);
        }

        items.put(id, item);
    }

    /**
     * Returns null when no item was ever stored or the id is absent. The cast is unchecked, so
     * asking for the wrong T fails at the caller's assignment rather than here.
     */
    public <T extends ICoverItem> T getItem(String id) {
        if (items == null) {
            return null;
        }

        if (!items.containsKey(id)) {
            return null;
        }

        return (T) items.get(id);
    }

    public <T extends MarkerItem> ArrayList<T> getMarkers() {
        return getItemsByType(CoverType.coverMarker());
    }

    public <T extends PolygonItem> ArrayList<T> getPolygons() {
        return getItemsByType(CoverType.coverPolygon());
    }

    public <T extends CoverCircleItem> ArrayList<T> getCircles() {
        return getItemsByType(CoverType.coverCircle());
    }

    /**
     * Returns null if nothing was ever stored; otherwise returns a new list, which may be empty.
     * The kind is chosen by comparing coverType.getType(), ignoring case, with four fixed strings.
     * For example, "Cover.Polygon" collects every PolygonItem. A type string matching none of the
     * four yields an empty list.
     */
    public <T extends ICoverItem> ArrayList<T> getItemsByType(CoverType coverType) {
        if (items == null) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            ICoverItem item = i.next().getValue();

            if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (item instanceof PolygonItem) {
                    list.add((T) item);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (item instanceof MarkerItem) {
                    list.add((T) item);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (item instanceof PolylineItem) {
                    list.add((T) item);
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (item instanceof CoverCircleItem) {
                    list.add((T) item);
                }
            }
        }
        return list;
    }

    /**
     * An empty or null tag returns null. Tags are matched ignoring case, so "Shop" finds items
     * tagged "shop". Items whose tag is null never match.
     */
    public <T extends ICoverItem> ArrayList<T> getItemsByTag(String tag) {
        if (items == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<T> list = new ArrayList<>();
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            ICoverItem item = i.next().getValue();
            if (tag.equalsIgnoreCase(item.getTag())) {
                list.add((T) item);
            }
        }
        return list;
    }

    /**
     * Removing through the iterator rather than the map avoids a ConcurrentModificationException
     * while walking the entries.
     */
    public void removeRemovableItems() {
        if (items == null) {
            return;
        }
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            ICoverItem coverItem = i.next().getValue();
            if (coverItem.isRemovable()) {
                i.remove();
            }
        }
    }

    /**
     * Does nothing if the id is missing or its item is not removable.
     */
    public void removeRemovableItem(String id) {
        if (items == null) {
            return;
        }
        if (items.containsKey(id)) {
            ICoverItem coverItem = items.get(id);
            if (coverItem.isRemovable()) {
                items.remove(id);
            }
        }
    }

    /**
     * Removes items of the given kind that are removable and whose ids are not in keepIds. The id
     * check uses exact, case-sensitive equality.
     */
    public void removeItemsExcept(String tag, ArrayList<String> keepIds, CoverType coverType) {
        if (items == null) {
            return;
        }
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, ICoverItem> entry = i.next();
            String itemId = entry.getKey();
            ICoverItem item = entry.getValue();

            // Matches when no tag is given, when the tags are equal ignoring case, or when the
            // item has no tag. With tag "A", items tagged "a" or untagged are candidates and an
            // item tagged "B" is kept.
            boolean filterTag = TextUtils.isEmpty(tag) || tag.equalsIgnoreCase(item.getTag()) ||
                    TextUtils.isEmpty(item.getTag());

            // Each branch tests instanceof first, so keepIds is consulted only for items of the
            // matching kind.
            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (item instanceof MarkerItem &&
                        !keepIds.contains(itemId) &&
                        filterTag &&
                        item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (item instanceof PolygonItem &&
                        !keepIds.contains(itemId) &&
                        filterTag &&
                        item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (item instanceof PolylineItem &&
                        !keepIds.contains(itemId) &&
                        filterTag &&
                        item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (item instanceof CoverCircleItem &&
                        !keepIds.contains(itemId) &&
                        filterTag &&
                        item.isRemovable()) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Works like removeItemsExcept but with no keep list: every removable item of the kind that
     * passes the tag filter is removed.
     */
    public void removeItemsByType(String tag, CoverType coverType) {
        if (items == null) {
            return;
        }
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            ICoverItem item = i.next().getValue();

            boolean filterTag = TextUtils.isEmpty(tag) || tag.equalsIgnoreCase(item.getTag()) ||
                    TextUtils.isEmpty(item.getTag());

            if (coverType.getType().equalsIgnoreCase("cover.marker")) {
                if (item instanceof MarkerItem && filterTag && item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polygon")) {
                if (item instanceof PolygonItem && filterTag && item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.polyline")) {
                if (item instanceof PolylineItem && filterTag && item.isRemovable()) {
                    i.remove();
                }
            } else if (coverType.getType().equalsIgnoreCase("cover.circle")) {
                if (item instanceof CoverCircleItem && filterTag && item.isRemovable()) {
                    i.remove();
                }
            }
        }
    }

    /**
     * A null tag makes the filter match every item, so all removable markers are removed.
     */
    public void clearMarkers() {
        removeItemsByType(null, CoverType.coverMarker());
    }

    public void clearPolygons() {
        removeItemsByType(null, CoverType.coverPolygon());
    }

    /**
     * Ignores kind and tag. Any removable item whose id is not in keepIds is removed, whatever its
     * kind.
     */
    public void removeUnlistedItems(ArrayList<String> keepIds) {
        if (items == null) {
            return;
        }
        Iterator<Map.Entry<String, ICoverItem>> i = items.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, ICoverItem> entry = i.next();
            String itemId = entry.getKey();
            ICoverItem item = entry.getValue();
            if (!keepIds.contains(itemId) && item.isRemovable()) {
                i.remove();
            }
        }
    }

    /**
     * With no tag, the keep list is the only thing that spares a removable marker.
     */
    public void removeMarkersExcept(ArrayList<String> keepIds) {
        removeItemsExcept(null, keepIds, CoverType.coverMarker());
    }

    public void removeMarkersExcept(String tag, ArrayList<String> keepIds) {
        removeItemsExcept(tag, keepIds, CoverType.coverMarker());
    }

    public void removePolygonsExcept(ArrayList<String> keepIds) {
        removeItemsExcept(null, keepIds, CoverType.coverPolygon());
    }

    public void removePolygonsExcept(String tag, ArrayList<String> keepIds) {
        removeItemsExcept(tag, keepIds, CoverType.coverPolygon());
    }

    /**
     * Untagged polylines are removed along with those carrying the given tag, unless their ids are
     * kept.
     */
    public void removePolylinesExcept(String tag, ArrayList<String> keepIds) {
        removeItemsExcept(tag, keepIds, CoverType.coverPolyline());
    }

    /**
     * Circles pass the same tag filter, so an empty tag puts every removable circle outside
     * keepIds up for removal.
     */
    public void removeCirclesExcept(String tag, ArrayList<String> keepIds) {
        removeItemsExcept(tag, keepIds, CoverType.coverCircle());
    }

    /**
     * Polygons tagged differently are left alone, but untagged removable polygons are removed too.
     */
    public void removePolygonsByTag(String tag) {
        removeItemsByType(tag, CoverType.coverPolygon());
    }

    public void removePolylinesByTag(String tag) {
        removeItemsByType(tag, CoverType.coverPolyline());
    }

    /**
     * Removes removable markers carrying this tag, ignoring case, and also untagged ones. A null
     * or empty tag removes every removable marker, the same as clearMarkers.
     */
    public void removeMarkersByTag(String tag) {
        removeItemsByType(tag, CoverType.coverMarker());
    }
}
