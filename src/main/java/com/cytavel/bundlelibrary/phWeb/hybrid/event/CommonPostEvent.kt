/*
 * Event carrying an optional string payload; the no-argument constructor supplies an empty string.
 */
package com.cytavel.bundlelibrary.phWeb.hybrid.event

class CommonPostEvent(val data: String?) {
    constructor() : this("")
}
