package com.jaltalor.analysis;

import android.content.Context;

/**
 * An analytics service, found by {@link AnalysisLoader} through {@link java.util.ServiceLoader}.
 */
public interface Analysis {
    /**
     * ServiceLoader creates implementations through a public no-argument constructor, so each one
     * needs it.
     */
    void init(Context context);
}
