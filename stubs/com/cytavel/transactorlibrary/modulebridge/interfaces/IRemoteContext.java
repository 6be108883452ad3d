/*
 * Stand-in for the module-bridge library (com.cytavel.transactorlibrary, not in the first commit):
 * modules register navigators for actions and remote fragments; callers start or request them by
 * action.
 */
package com.cytavel.transactorlibrary.modulebridge.interfaces;

/** What a remote request hands back once prepared. */
public interface IRemoteContext {
}
