package com.cytavel.ads.adapters

/** What an interactive template reports back to its ad view. */
interface IAdsResponseAdapter

/** A template's close button, handed to its ad view. */
interface IAdsItemClosedAdapter
