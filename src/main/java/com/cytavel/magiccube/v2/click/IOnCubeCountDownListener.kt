package com.cytavel.magiccube.v2.click

/** Told when a card's countdown reached its end. */
interface IOnCubeCountDownListener
