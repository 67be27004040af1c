// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime;

import com.evelopers.common.exception.CommonException;

public interface EventProvider {
    void init(ModelEngine engine) throws CommonException;

    void dispose();
}
