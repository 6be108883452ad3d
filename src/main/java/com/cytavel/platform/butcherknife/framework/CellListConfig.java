package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

import java.util.Map;

/** The cells a card shows: by name, either with their position or only their class. */
public interface CellListConfig {
    Map<String, CellInfo> getCellInfoMap();

    Map<String, Class<? extends CellInterface>> getCellClassMap();
}
