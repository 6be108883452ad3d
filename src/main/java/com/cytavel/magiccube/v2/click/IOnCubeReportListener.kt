package com.cytavel.magiccube.v2.click

/** Told when a card reports an exposure or click event. */
interface IOnCubeReportListener
