package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

/** A cell's class and its position (index, compared as text) in the card. */
public class CellInfo {
    public final Class<? extends CellInterface> cellCalss;
    public final String index;

    public CellInfo(Class<? extends CellInterface> cellClass, String index) {
        this.cellCalss = cellClass;
        this.index = index;
    }
}
