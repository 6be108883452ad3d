package com.cytavel.platform.service.mainpage;

/** Router service key for opening the home screen's sub pages. */
public interface IMainSubPageRouterService {
}
