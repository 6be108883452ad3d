package com.hello.pet.livefeed.dataservice.dataloader.core

/**
 * What a block loader is built for: the plain list preload, or entering the block.
 */
enum class LoaderStrategy {
    NORMAL,
    ENTER_BLOCK
}
