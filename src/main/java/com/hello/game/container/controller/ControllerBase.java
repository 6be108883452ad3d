/*
 * Empty package-private class with no fields or methods.
 */
package com.hello.game.container.controller;

class ControllerBase {
}
