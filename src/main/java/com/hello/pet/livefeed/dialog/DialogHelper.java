/*
 * Empty package-private class with no fields or methods.
 */
package com.hello.pet.livefeed.dialog;

class DialogHelper {
}
