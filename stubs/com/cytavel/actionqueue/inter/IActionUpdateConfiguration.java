// Stand-in for the maker's action-queue module (not in the project, not served): an action run
// once the home page has finished loading.
package com.cytavel.actionqueue.inter;

import android.content.Context;

public interface IActionUpdateConfiguration {
    void asyncUpdateConfiguration(Context context);
}
