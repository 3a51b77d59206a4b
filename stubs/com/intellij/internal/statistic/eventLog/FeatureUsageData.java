// Stand-in of the host platform (not the real one): the data of a usage event.
package com.intellij.internal.statistic.eventLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeatureUsageData {
  private final Map<String, String> myData = new LinkedHashMap<>();

  public FeatureUsageData addData(String key, String value) {
    myData.put(key, value);
    return this;
  }

  @Override
  public String toString() {
    return myData.toString();
  }
}
