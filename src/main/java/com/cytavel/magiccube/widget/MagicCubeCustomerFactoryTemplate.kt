package com.cytavel.magiccube.widget

/** A host's own card element kind, registered in a card config by its type name. */
interface MagicCubeCustomerFactoryTemplate
