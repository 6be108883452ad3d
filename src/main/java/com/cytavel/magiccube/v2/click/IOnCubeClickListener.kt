package com.cytavel.magiccube.v2.click

/** Told when a card element was clicked; params are the element's action. */
interface IOnCubeClickListener
