/*
 * Holds one replaceable IAppResource, starting as DefaultAppResource, shared process-wide.
 */
package com.cytavel.bundlelibrary.business.main.appresource

object HelloAppResourceHolder{

    var appResource: IAppResource = DefaultAppResource()
}
