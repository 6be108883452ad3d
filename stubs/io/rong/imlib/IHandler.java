package io.rong.imlib;

/** Stand-in for the RongCloud IM SDK's message handler thread handle (no members are called). */
public interface IHandler {
}
