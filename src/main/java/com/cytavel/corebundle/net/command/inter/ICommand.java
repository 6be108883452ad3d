package com.cytavel.corebundle.net.command.inter;

/** A unit of work run by an Executor; it can be cancelled before it runs. */
public interface ICommand extends Runnable {
    void execute();

    void cancel();
}
