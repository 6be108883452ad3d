package com.hello.pet.livefeed.dataservice.model

/**
 * What kind of block data service to build: [factoryType] 1 subscribe list, 2 recommend list,
 * 3 user live, 4 more-video list; it becomes the service type.
 */
class BlockBuildConfig(val factoryType: Int = 1) {
    val type: Int get() = factoryType
    val pageSize: Int = 10
    val liveCacheSize: Int = 3
}
