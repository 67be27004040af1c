// Stand-in for the state-machine library (not served by any registry); only what IHouse calls.
package com.evelopers.unimod.runtime.interpretation;

import com.evelopers.common.exception.CommonException;
import com.evelopers.unimod.core.stateworks.Model;
import com.evelopers.unimod.runtime.ControlledObjectsMap;
import com.evelopers.unimod.runtime.ModelEngine;

public class InterpretationHelper {
    private static final InterpretationHelper instance = new InterpretationHelper();

    public static InterpretationHelper getInstance() {
        return instance;
    }

    /**
     * The engine always queues its events, as IHouse asks with queued = true.
     */
    public ModelEngine createBuildInModelEngine(Model model, ControlledObjectsMap objects, boolean queued) throws CommonException {
        return new ModelEngine(model, objects);
    }
}
