// Stand-in of the host platform (not the real one): writes usage events to the log, and sends them nowhere.
package com.intellij.internal.statistic.service.fus.collectors;

import com.intellij.internal.statistic.eventLog.FeatureUsageData;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

public final class FUCounterUsageLogger {
  private static final Logger LOG = Logger.getInstance(FUCounterUsageLogger.class);
  private static final FUCounterUsageLogger ourInstance = new FUCounterUsageLogger();

  public static FUCounterUsageLogger getInstance() {
    return ourInstance;
  }

  public void logEvent(Project project, String groupId, String eventId, FeatureUsageData data) {
    LOG.info(groupId + " " + eventId + " " + data + " in " + project.getBasePath());
  }
}
