/*
 * Finds every Analysis provider through ServiceLoader and calls init on each with the same
 * context. All providers are gathered into a list before any init runs. An exception thrown by one
 * init stops the ones after it.
 */
package com.jaltalor.analysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 通过 SPI 动态加载 Analysis 实现类。
 */
public final class AnalysisLoader {

    /**
     * 初始化所有通过 SPI 加载的 Analysis 实现。
     */
    public static void initAll(Context context) {
        List<Analysis> instances = loadAnalyses(context);
        for (Analysis a : instances) {
            a.init(context);
        }
    }

    private static List<Analysis> loadAnalyses(Context context) {
        List<Analysis> result = new ArrayList<>();
        // Uses the context's class loader, so providers packaged with the app are visible.
        ServiceLoader<Analysis> loader = ServiceLoader.load(Analysis.class, context.getClassLoader());
        Iterator<Analysis> it = loader.iterator();

        while (it.hasNext()) {
            Analysis a = it.next();
            result.add(a);
        }
        return result;
    }
}
