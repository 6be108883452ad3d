package com.scwang.smartrefresh.layout.constant;

/** Stand-in (SmartRefreshLayout 1.x): how a header/footer moves with the content. */
public enum SpinnerStyle { Translate, Scale, FixedBehind, FixedFront, MatchLayout }
