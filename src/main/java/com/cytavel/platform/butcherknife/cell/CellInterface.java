package com.cytavel.platform.butcherknife.cell;

import android.os.Bundle;
import android.view.View;

/** One cell of a card: named, ordered by index, following its card's lifecycle. */
public interface CellInterface {
    void setIndex(String index);

    void setCellName(String name);

    void onCreate();

    void onViewCreated(View view, Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
