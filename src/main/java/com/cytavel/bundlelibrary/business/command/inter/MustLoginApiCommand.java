package com.cytavel.bundlelibrary.business.command.inter;

/** A must-login command that calls a server API. */
public interface MustLoginApiCommand extends MustLoginCommand {

    interface Callback extends MustLoginCommand.Callback {
    }
}
