package com.cytavel.platform.pages;

import com.cytavel.platform.service.mainpage.IMainSubPageRouterService;

/**
 * The home sub-page router service, registered by the generated service table; its interface asks
 * nothing of it.
 */
public class MainSubPageRouterServiceImpl implements IMainSubPageRouterService {
}
