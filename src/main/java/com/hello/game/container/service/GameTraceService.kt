/*
 * Declares an empty class with no members or behavior.
 */
package com.hello.game.container.service

class GameTraceService
