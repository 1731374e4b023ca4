package org.lansaza.lib.services;

import dagger.hilt.InstallIn;

import f6.a_2;

import x5.d_2;

@InstallIn(d_2.class)
@a_2(topLevelClass = FitnessService.class)
@h6.e_2
public interface FitnessServiceComponent {

    /**
     * Called from HiltCacheService.inject to fill the fields of a FitnessService.
     */
    void inject(FitnessService service);

}
