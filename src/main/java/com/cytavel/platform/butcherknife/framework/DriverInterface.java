package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

/** What a card gives its cells: the shared white board, and notice when a cell attached. */
public interface DriverInterface {
    WhiteBoard getWhiteBoard();

    void onCellAttached(CellInterface cell);
}
