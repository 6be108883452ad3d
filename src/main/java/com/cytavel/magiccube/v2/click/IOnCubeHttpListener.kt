package com.cytavel.magiccube.v2.click

/** Told when a card's request finished; params hold the reply. */
interface IOnCubeHttpListener
