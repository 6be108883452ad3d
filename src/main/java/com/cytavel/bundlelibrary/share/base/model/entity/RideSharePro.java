package com.cytavel.bundlelibrary.share.base.model.entity;

/** A share offered by a ride page (same fields as a page share). */
public class RideSharePro extends EventSharePro {
}
