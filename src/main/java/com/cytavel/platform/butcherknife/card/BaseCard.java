/*
 * Manages a named set of cells that share a fragment and a WhiteBoard, and drives each cell
 * through the lifecycle of a LifecycleOwner. setupCells turns a CellListConfig into sorted
 * CellEntry records. It creates cells by reflection for new names and re-binds the existing ones.
 * The card then registers itself as an observer whose annotated methods forward each lifecycle
 * event to the live cells in entry order. Subclasses supply each cell's view.
 */
package com.cytavel.platform.butcherknife.card;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.platform.butcherknife.framework.CellListConfig;
import com.cytavel.platform.butcherknife.framework.DriverInterface;
import com.cytavel.platform.butcherknife.framework.WhiteBoard;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A card that holds and manages some cells
 */
public abstract class BaseCard implements LifecycleObserver, DriverInterface {

    private static final String TAG = "ButcherKnife";

    /**
     * The path separator
     */
    public static final String PATH_SEPARATOR = "/";

    /**
     * Kept sorted by ORDER_COMPARATOR, and every lifecycle callback walks this list, so a cell
     * left in the cells map without an entry here gets no further callbacks.
     */
    protected final ArrayList<CellEntry> cellEntries = new ArrayList<>();


    protected Fragment fragment;
    protected final HashMap<String, CellInterface> cells = new HashMap<String, CellInterface>();

    private final WhiteBoard whiteBoard;
    private LifecycleOwner lifecycleOwner;
    /**
     * False until the first setupCells call. On that first call, addObserver makes the lifecycle
     * deliver events up to its current state. Later calls instead need bringUpNewCells for the
     * cells they add.
     */
    private boolean observerAdded;

    public BaseCard(Fragment fragment,WhiteBoard whiteBoard, LifecycleOwner lifecycleOwner){
        this.fragment = fragment;
        this.whiteBoard=whiteBoard;
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public WhiteBoard getWhiteBoard(){
        return whiteBoard;
    }

    public void setupCells(CellListConfig cellListConfig) {

        // Snapshot taken before buildCellEntries adds new names, so it holds only names that
        // existed before this call.
        ArrayList<String> knownCells = new ArrayList<String>(cells.keySet());
        buildCellEntries(cellListConfig);


        // Collected only to count, for the debug log, the entries that have a constructed cell.
        ArrayList<CellInterface> cellInterfaces = new ArrayList<CellInterface>();
        for (CellEntry entry : cellEntries) {
            CellInterface cell = cells.get(entry.cellName);
            if (cell != null) {
                cellInterfaces.add(cell);
            }
        }
        Log.d(TAG, "setupAgents size = " + cellInterfaces.size());
        if (observerAdded) {
            bringUpNewCells(lifecycleOwner.getLifecycle().getCurrentState(), knownCells);
        }
        observerAdded = true;
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    /**
     * Replays the creation steps of onCreateCells for cells new to this call, then start and
     * resume as far as the state has reached. Example: at STARTED a new cell gets onCreate,
     * onViewCreated, registerCell and onStart, but no onResume.
     */
    private void bringUpNewCells(Lifecycle.State state, ArrayList<String> knownCells) {
        // Below CREATED nothing happens here, because the later ON_CREATE event reaches
        // onCreateCells, which covers all entries.
        if (!state.isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);
            // Skips cells that failed to construct and cells known before this call, so no cell
            // gets onCreate twice.
            if (cellInterface == null || knownCells.contains(entry.cellName)) {
                continue;
            }
            cellInterface.onCreate();
            cellInterface.onViewCreated(createCellView(cellInterface), null);
            registerCell(entry.cellName, cellInterface);
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                cellInterface.onStart();
            }
            if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                cellInterface.onResume();
            }
        }
    }

    private void buildCellEntries(CellListConfig cellListConfig) {
        cellEntries.clear();

        Map<String, CellInfo> cellsMap = resolveCellMap(cellListConfig);

        // With no usable map the entry list stays empty after the clear above, so no cell receives
        // lifecycle calls.
        if (cellsMap == null) {
            Log.e(TAG, "Failed to find a useful config");
            return;
        }

        CellInterface cell = null;
        for (Map.Entry<String, CellInfo> cellInfo : cellsMap.entrySet()) {
            try {
                String cellName = cellInfo.getKey();

                // The entry is added before construction, so a name whose cell fails to construct
                // still has an entry, and the lifecycle loops skip it because the map holds no
                // cell for it.
                if (!cells.containsKey(cellName)) {
                    cellEntries.add(new CellEntry(cellInfo.getValue().index, cellName));

                    cell = createCell(cellInfo.getValue());
                    bindCell(cell, cellName, cellInfo);
                } else {
                    cellEntries.add(new CellEntry(cellInfo.getValue().index, cellName));
                    bindCell(cells.get(cellName), cellName, cellInfo);
                }
            } catch (Exception e) {
                // A failure on one config entry is logged and the loop carries on with the rest.
                Log.e(TAG, e.toString());
            }
        }


        // Indexes are compared as Strings, so "10" sorts before "9" because '1' precedes '9'.
        Collections.sort(cellEntries, ORDER_COMPARATOR);

    }

    /**
     * Copies the config's index and name into the cell and stores it under that name; a null cell
     * from a failed construction never enters the map.
     */
    private void bindCell(CellInterface cell, String cellName, Map.Entry<String, CellInfo> cellInfo) {
        if (cell != null) {
            cell.setIndex(cellInfo.getValue().index);
            cell.setCellName(cellName);
            cells.put(cellName, cell);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, CellInfo> resolveCellMap(CellListConfig cellListConfig) {

        // Returns null only when both maps are absent or an exception occurs; an empty map is
        // logged but still returned.
        if (cellListConfig.getCellClassMap() == null && cellListConfig.getCellInfoMap() == null) {
            return null;
        }
        try {

            // The info map wins when both are set, and the class map is read only when it is
            // absent.
            Map<String, CellInfo> cellsMap = cellListConfig.getCellInfoMap();

            if (cellsMap == null) {
                cellsMap = new LinkedHashMap<String, CellInfo>();

                for (Map.Entry<String, Class<? extends CellInterface>> entry : cellListConfig.getCellClassMap().entrySet()) {
                    // Each class is wrapped in a CellInfo with an empty string argument, and the
                    // LinkedHashMap keeps the class map's iteration order.
                    cellsMap.put(entry.getKey(), new CellInfo(entry.getValue(), ""));
                }
            }
            if (cellsMap.size() == 0) {
                Log.e(TAG, " agentListConfig no one should be shown?");
            }

            return cellsMap;
        } catch (Exception e) {
            Log.e("butcherKnfie", e.toString());
        }

        return null;
    }

    /**
     * Tries three public constructors in turn: one whose single parameter is declared exactly as
     * Object, called with the fragment; one taking Fragment and DriverInterface, called with the
     * fragment and this card; then the no-argument one. Any exception, including one thrown inside
     * a constructor, moves on to the next form. Null is returned when none succeeds.
     */
    private CellInterface createCell(CellInfo cellInfo) {
        if (cellInfo == null) {
            Log.e(TAG, "Failed to construct a null cell");
            return null;
        }
        CellInterface cell = null;
        Class<? extends CellInterface> cellClass = cellInfo.cellCalss;

        try {
            Constructor<? extends CellInterface> constructor = cellClass.getConstructor(Object.class);

            cell = constructor.newInstance(fragment);
        } catch (Exception e) {
            // Didn't find that constructor, let's continue.
        }

        if (cell == null) {
            try {
                Class<?>[] paramTypes = {Fragment.class, DriverInterface.class};
                Object[] initArgs = {fragment, BaseCard.this};
                Constructor<? extends CellInterface> constructor =
                        cellClass.getConstructor(paramTypes);
                cell = constructor.newInstance(initArgs);

            } catch (Exception e) {
                // Didn't find that constructor, let's continue.
            }
        }

        if (cell == null) {
            try {
                cell = cellClass.newInstance();

            } catch (Exception e) {
                // Didn't find that constructor
            }
        }

        if (cell == null) {
            Log.e("Shield", cellClass.getCanonicalName() + ":Failed to construct Agent");
        }

        return cell;

    }

    /**
     * Orders cell entries by index, then by name
     */
    protected final static Comparator<CellEntry> ORDER_COMPARATOR =
            new Comparator<CellEntry>() {
                @Override
                public int compare(CellEntry object1, CellEntry object2) {
                    // Calls equals on index, so index must be non-null; entries with equal indexes
                    // come out in alphabetical name order.
                    if (object1.index.equals(object2.index)) {
                        // Same index, so order by cell name
                        return object1.cellName.compareTo(object2.cellName);
                    }

                    return object1.index.compareTo(object2.index);
                }
            };

    /**
     * For each cell, the order is onCreate, then onViewCreated with the view from createCellView
     * and a null second argument, then the registerCell hook.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateCells() {

        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onCreate();

                cellInterface.onViewCreated(createCellView(cellInterface),null);

                registerCell(entry.cellName, cellInterface);

            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startCells() {
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onStart();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeCells() {
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onResume();
            }
        }
    }

    /**
     * Pause, stop and destroy walk the entries in the same ascending order as create, not in
     * reverse.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseCells() {
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onPause();
            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopCells() {
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onStop();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyCells() {
        for (CellEntry entry : cellEntries) {
            CellInterface cellInterface = cells.get(entry.cellName);

            if (cellInterface != null) {
                cellInterface.onDestroy();
            }
        }
    }

    /**
     * Callback when attached
     *
     * @param cellInterface
     */
    @Override
    public void onCellAttached(CellInterface cellInterface) {
    }

    /**
     * Called for each cell after its view has been created
     *
     * @param cellName
     * @param cellInterface
     */
    public void registerCell(String cellName, CellInterface cellInterface) {
    }

    /**
     * Called once per cell during creation, and its result is passed to that cell's onViewCreated.
     */
    public abstract View createCellView(CellInterface cell);

    /**
     * Sort key pairing a cell's config index with its name; the cell itself is looked up by name
     * in the cells map.
     */
    private static class CellEntry {
        public CellEntry(String index, String name) {
            this.index = index;
            this.cellName = name;
        }

        public String index;
        public String cellName;
    }
}
